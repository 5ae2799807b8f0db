/*
 * Shows one film's details and lets the user keep it in the local collection, tag it, and open
 * related screens. onCreate builds the views, reads the intent, and picks two controllers: a
 * current one that serves the film and a database one that stores it. LoadFilm then fetches the
 * film in the background, and initGui fills the header, the expandable info groups and the bottom
 * buttons. The flags mIsCollection, mIsInDatabase and mIsStoredByTag are shared by the tag
 * listener, addToCollection and refreshManageButton, which use them to decide whether the film is
 * stored and which bottom button shows. Adding a film may fetch a coupon over HTTP and show it in
 * a dialog.
 */
package com.zenronex.filmoteka.activity.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.activity.FilterActivity;
import com.zenronex.filmoteka.controller.EntityController;
import com.zenronex.filmoteka.dao.db.DatabaseEntityRepository;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.TagFilmEntity;
import com.zenronex.filmoteka.value.base.BaseEntity;
import com.zenronex.filmoteka.view.adapter.FilmInfoExpandableListAdapter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FilmInfoActivity extends Activity {
    private static final String TAG = FilmInfoActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate. WHERE_FROM_EXTRA is a boolean that defaults to true,
     * while CONTROLLER_ID_EXTRA and KINOPOISK_ID_EXTRA are ints that default to 0.
     */
    public static final String WHERE_FROM_EXTRA = "com.zenronex.filmoteka.activity.info.FilmInfoActivity.WHERE_FROM_EXTRA";
    public static final String CONTROLLER_ID_EXTRA = "com.zenronex.filmoteka.activity.info.FilmInfoActivity.CONTROLLER_ID_EXTRA";
    public static final String KINOPOISK_ID_EXTRA = "com.zenronex.filmoteka.activity.info.FilmInfoActivity.KINOPOISK_ID_EXTRA";

    public static final int SUB_ACTIVITY_REQUEST_CODE = 1;

    /**
     * The vendor's address; the system property filmoteka.vendor points it elsewhere.
     */
    private static final String VENDOR_ADDRESS = System.getProperty("filmoteka.vendor", "http://www.vendor.example");

    /**
     * True when the screen was opened from the collection, in which case the current controller is
     * also the database controller.
     */
    private boolean mIsCollection;
    /**
     * Set when the database controller holds the film, either at load time or after
     * addToCollection. The tag listener clears it again when it removes a film it stored itself.
     */
    private boolean mIsInDatabase;
    /**
     * Whether this screen stored the film only because a tag was set on it.
     */
    private boolean mIsStoredByTag;

    /**
     * Ids passed to EntityController.getInstance. currentControllerId loads the film and
     * databaseControllerId handles tags, adding and deleting; the two are equal when mIsCollection
     * is true.
     */
    private int currentControllerId;
    private int databaseControllerId;
    private int mKinopoiskId;

    private View firstTagButtonView;
    private View secondTagButtonView;
    private RatingBar mRatingBar;
    private ImageView mPosterImageView;
    private TextView mTitleTextView;
    private Button addToCollection;
    private Button deleteFromCollection;
    private View tagFilmView;
    private View mFilmInfoBottomView;
    private ExpandableListView mExpandableListView;

    private Film mFilm;
    private AlertDialog mFilterAlertDialog;
    private FilmInfoExpandableListAdapter mFilmInfoExpandableListAdapter;

    private DefaultHttpClient mHttpClient;
    private HttpGet mHttpGet;

    private LoadFilm mLoadFilm;
    /**
     * Stays null until the first addToCollection call, which is why onDestroy checks it before
     * cancelling.
     */
    private AsyncTask<Void, Void, String> mLoadCoupon;

    private View.OnClickListener tagButtonOnClickListener;
    private View.OnClickListener tagFilterButtonOnClickListener;

    /**
     * Group and child of the last clicked row, stored here because the dialog's item listener
     * reads them after onChildClick has returned.
     */
    private int mGroupPosition;
    private int mChildPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createGui();

        // A missing WHERE_FROM_EXTRA counts as opening from the collection.
        mIsCollection = getIntent().getBooleanExtra(WHERE_FROM_EXTRA, true);
        currentControllerId = getIntent().getIntExtra(CONTROLLER_ID_EXTRA, 0);
        // Outside the collection a new controller is created over the database repository, so tags
        // and storage always go to the database, whatever controller loaded the film.
        if (!mIsCollection) {
            databaseControllerId = EntityController.newInstance(getApplicationContext(),
                    DatabaseEntityRepository.getInstance(getApplicationContext()));
        } else {
            databaseControllerId = currentControllerId;
        }
        mKinopoiskId = getIntent().getIntExtra(KINOPOISK_ID_EXTRA, 0);
        // Started last, because LoadFilm reads mKinopoiskId and both controller ids, and its
        // result fills views that createGui must already have built.
        mLoadFilm = new LoadFilm(this);
        mLoadFilm.execute();
    }

    @Override
    protected void onDestroy() {
        // Loads still running belong to this screen only, so they are cancelled, and the loading
        // dialog is closed while its window is still there.
        mLoadFilm.cancel(false);
        mLoadFilm.mProgressDialog.dismiss();
        if (mLoadCoupon != null) {
            mLoadCoupon.cancel(false);
        }
        super.onDestroy();
    }

    private void createGui() {
        setContentView(R.layout.film_info);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header holds the rating, poster, title and tag rows. It is added to the list before
        // setAdapter, as older platform versions of ListView require.
        View infoHeaderView = inflater.inflate(R.layout.film_expandable_header_view, null);
        mRatingBar = (RatingBar) infoHeaderView.findViewById(R.id.rating_bar);
        tagFilmView = infoHeaderView.findViewById(R.id.film_tag);
        firstTagButtonView = tagFilmView.findViewById(R.id.tag_row1);
        secondTagButtonView = tagFilmView.findViewById(R.id.tag_row2);
        mPosterImageView = (ImageView) infoHeaderView.findViewById(R.id.film_poster);
        mTitleTextView = (TextView) infoHeaderView.findViewById(R.id.film_title);
        mExpandableListView = (ExpandableListView) findViewById(R.id.film_expand);
        mFilmInfoExpandableListAdapter = new FilmInfoExpandableListAdapter(this);
        mExpandableListView.addHeaderView(infoHeaderView);
        mExpandableListView.setAdapter(mFilmInfoExpandableListAdapter);
        mExpandableListView.setChildDivider(getResources().getDrawable(android.R.color.white));

        mFilmInfoBottomView = findViewById(R.id.film_info_bottom);
        addToCollection = (Button) findViewById(R.id.add_to_collection);
        deleteFromCollection = (Button) findViewById(R.id.delete_from_collection);

        createListeners();
    }

    private void createListeners() {
        tagButtonOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no tag is active yet and the film is neither in the collection nor stored,
                // the film is stored first so the tag has a film to attach to. mIsStoredByTag
                // records that this click did the storing.
                if (!checkAllTagsInFilm() && !mIsCollection && !mIsInDatabase) {
                    addToCollection(null);
                    mIsStoredByTag = true;
                }
                // The button's text is the tag name set in initTagFilms. The returned entity
                // replaces the list entry with the same name, so checkAllTagsInFilm sees the new
                // value.
                TagFilmEntity tag = EntityController.getInstance(databaseControllerId).tagFilm(
                        mFilm.getKinopoiskId(), ((TextView) v).getText());

                for (int i = 0; i < mFilm.getTagFilmEntityList().size(); i++) {
                    if (mFilm.getTagFilmEntityList().get(i).getTagName().equals(tag.getTagName())) {
                        mFilm.getTagFilmEntityList().set(i, tag);
                    }
                }

                initTagButton(v, tag);

                // Undoes a store made only for tagging: once no tag is active, a film stored by a
                // tag click is deleted again and both flags are cleared. Films stored through the
                // add button keep mIsStoredByTag false and are not deleted here.
                if (!checkAllTagsInFilm() && !mIsCollection && mIsStoredByTag) {
                    EntityController.getInstance(databaseControllerId).deleteFilmById(mKinopoiskId);
                    mIsInDatabase = false;
                    mIsStoredByTag = false;
                }

                refreshManageButton();
            }
        };

        tagFilterButtonOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilmInfoActivity.this, FilterActivity.class);
                intent.putExtra(FilterActivity.GROUP_NAME, "byTag");
                // The filter button carries the tag name in its view tag rather than its text (see
                // initTagFilms), so the filter screen searches the byTag group by that name.
                intent.putExtra(FilterActivity.SEARCH_STRING,
                        ((TextView)v).getTag().toString());
                startActivity(intent);
            }
        };

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The dialog is rebuilt on every click so that its items match the clicked group.
                // Returning false leaves the click to the list's default handling as well.
                mGroupPosition = groupPosition;
                mChildPosition = childPosition;

                createDialog();
                mFilterAlertDialog.show();
                return false;
            }
        });
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Выберите действие");
        builder.setItems(
                mFilmInfoExpandableListAdapter.getDialogItemsByGroupPosition(mGroupPosition),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // In collection mode, item 0 opens the filter screen for this group and
                        // child text, and item 1 opens the person screen. Outside the collection,
                        // every item opens the person screen.
                        String groupName = mFilmInfoExpandableListAdapter.getGroup(mGroupPosition);
                        String searchString = mFilmInfoExpandableListAdapter.getChild(mGroupPosition,
                                mChildPosition);
                        if (mIsCollection) {
                            if (item == 0) {
                                Intent intent = new Intent(FilmInfoActivity.this,
                                        FilterActivity.class);
                                intent.putExtra(FilterActivity.GROUP_NAME,
                                        groupName);
                                intent.putExtra(FilterActivity.SEARCH_STRING,
                                        searchString);
                                startActivity(intent);
                            } else if (item == 1) {
                                int personId = getPersonId(groupName, searchString);
                                goToKinopoiskByPersonId(personId);
                            }
                        } else {
                            int personId = getPersonId(groupName, searchString);
                            goToKinopoiskByPersonId(personId);
                        }
                    }
                });
        builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mFilterAlertDialog = builder.create();
    }

    private void initTagButton(View tagButton, TagFilmEntity tagFilmEntity) {
        if (tagFilmEntity.isTagValue()) {
            tagButton.setBackgroundResource(R.drawable.tag_button_select);
        } else {
            tagButton.setBackgroundResource(R.drawable.tag_button_unselect);
        }
    }

    // Проверяет, есть ли активированные тэги в карточке фильма
    private boolean checkAllTagsInFilm() {
        boolean isTag = false;
        for (TagFilmEntity tagFilmEntity : mFilm.getTagFilmEntityList()) {
            if (isTag || tagFilmEntity.isTagValue()) {
                isTag = true;
            } else {
                isTag = false;
            }
        }
        return isTag;
    }

    public void initGui(final Film film) {
        mFilm = film;

        // Заголовок с рейтингом/постером/тэгом
        if (film.getRate() != null) {
            // The rate string is on a ten-point scale and the bar shows half of it; for example,
            // "7.8" gives 3.9. With no rate, the bar keeps its layout visibility.
            mRatingBar.setRating(Float.parseFloat(film.getRate()) / 2);
            mRatingBar.setVisibility(View.VISIBLE);
        }

        mPosterImageView.setImageBitmap(film.getPoster());
        mTitleTextView.setText(film.getName());

        tagFilmView.setVisibility(View.VISIBLE);
        // Expects the tag list to hold at least two entries, one for each tag row; get fails on a
        // shorter list.
        initTagFilms(film.getTagFilmEntityList().get(0), firstTagButtonView);
        initTagFilms(film.getTagFilmEntityList().get(1), secondTagButtonView);

        // Группы: описание, жанры, актёры, режиссёры, сценаристы, страны
        FilmInfoExpandableListAdapter adapter = mFilmInfoExpandableListAdapter;
        adapter.addInfo(adapter.DESCRIPTION_ID, film.getDescription());
        adapter.addInfo(adapter.GENRES_ID, film.getGenreEntityList());
        adapter.addInfo(adapter.ACTORS_ID, film.getActorEntityList());
        adapter.addInfo(adapter.DIRECTORS_ID, film.getDirectorEntityList());
        adapter.addInfo(adapter.WRITERS_ID, film.getWriterEntityList());
        adapter.addInfo(adapter.COUNTRIES_ID, film.getCountryEntityList());

        // Every group is expanded after the adapter is filled, and invalidateViews redraws the
        // rows with the new data.
        for (int i = 0; i < mFilmInfoExpandableListAdapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
        mExpandableListView.invalidateViews();

        mFilmInfoBottomView.setVisibility(View.VISIBLE);
        refreshManageButton();
    }

    private void refreshManageButton() {
        // The two conditions are exact opposites, so exactly one of the add and delete buttons is
        // visible at a time. The add button shows only for a film outside the collection with no
        // active tag that is not stored yet.
        int add = (!mIsCollection && !checkAllTagsInFilm() && !mIsInDatabase) ? View.VISIBLE
                : View.GONE;

        addToCollection.setVisibility(add);
        int delete = (mIsCollection || checkAllTagsInFilm() || mIsInDatabase) ? View.VISIBLE
                : View.GONE;

        deleteFromCollection.setVisibility(delete);
    }

    private void initTagFilms(final TagFilmEntity tagFilmEntity, View tagFilmView) {
        // The tag button shows the tag name and toggles the tag, while the filter button keeps the
        // name in its view tag for the filter listener.
        Button button = (Button) tagFilmView.findViewById(R.id.tag);
        button.setText(tagFilmEntity.getTagName());
        initTagButton(button, tagFilmEntity);
        button.setOnClickListener(tagButtonOnClickListener);

        button = (Button) tagFilmView.findViewById(R.id.filter_tag);
        button.setTag(tagFilmEntity.getTagName());
        button.setOnClickListener(tagFilterButtonOnClickListener);
    }

    private class LoadFilm extends AsyncTask<Void, Void, Film> {
        private ProgressDialog mProgressDialog;
        private Context mContext;

        public LoadFilm(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog can be cancelled by the user, but cancelling it does not stop the load;
            // onDestroy cancels the task.
            mProgressDialog = ProgressDialog.show(mContext, "",
                    "Загрузка. Подождите...", true);
            mProgressDialog.setCancelable(true);
        }

        @Override
        protected Film doInBackground(Void... params) {
            // Runs off the UI thread and asks the current controller for the film by id. A null
            // result closes the screen in onPostExecute.
            return EntityController.getInstance(currentControllerId).getFilmById(mKinopoiskId);
        }

        @Override
        protected void onPostExecute(Film result) {
            mProgressDialog.dismiss();
            if (result != null) {
                mFilmInfoExpandableListAdapter.setIsCollection(mIsCollection);
                // Tags always come from the database controller, even when the film itself came
                // from another controller.
                result.setTagFilmEntityList(EntityController.getInstance(databaseControllerId)
                        .getAllTags(mKinopoiskId));
                // The film counts as stored when the screen came from the collection or when the
                // database controller can also find it by id.
                if ((currentControllerId == databaseControllerId)
                        || EntityController.getInstance(databaseControllerId).getFilmById(
                        mKinopoiskId) != null) {
                    mIsInDatabase = true;
                }
                initGui(result);
            } else {
                // Without a film there is nothing to show, so the screen reports RESULT_CANCELED
                // and closes.
                setResult(RESULT_CANCELED);
                finish();
            }
        }

    }

    /**
     * Finds the first person in the actors, writers or directors list whose Russian or English
     * name equals the clicked text, and returns that person's id. Other groups, or no match, give
     * 0.
     */
    private int getPersonId(String groupName, String searchString) {
        int personId = 0;
        if (groupName.equals(FilmInfoExpandableListAdapter.ACTORS)) {
            for (int i = 0; i < mFilm.getActorEntityList().size(); i++) {
                BaseEntity baseEntity = mFilm.getActorEntityList().get(i);
                if (isIdentityByName(baseEntity, searchString)) {
                    return baseEntity.getKinopoiskId();
                }
            }
        } else if (groupName.equals(FilmInfoExpandableListAdapter.WRITERS)) {
            for (int i = 0; i < mFilm.getWriterEntityList().size(); i++) {
                BaseEntity baseEntity = mFilm.getWriterEntityList().get(i);
                if (isIdentityByName(baseEntity, searchString)) {
                    return baseEntity.getKinopoiskId();
                }
            }
        } else if (groupName.equals(FilmInfoExpandableListAdapter.DIRECTORS)) {
            for (int i = 0; i < mFilm.getDirectorEntityList().size(); i++) {
                BaseEntity baseEntity = mFilm.getDirectorEntityList().get(i);
                if (isIdentityByName(baseEntity, searchString)) {
                    return baseEntity.getKinopoiskId();
                }
            }
        }
        return personId;
    }

    private boolean isIdentityByName(BaseEntity baseEntity, String name) {
        return baseEntity.getRusName().equals(name) || baseEntity.getEngName().equals(name);
    }

    /**
     * Opens the person screen for a result, passing the id found by getPersonId, which may be 0.
     */
    private void goToKinopoiskByPersonId(int personId) {
        Intent actorInfoIntent = new Intent(this, ActorInfoActivity.class);
        actorInfoIntent.putExtra(ActorInfoActivity.ACTOR_KINOPOISK_ID_EXTRA,
                personId);
        startActivityForResult(actorInfoIntent, ActorInfoActivity.SUB_ACTIVITY_REQUEST_CODE);
    }

    public void goToKinopoisk(View view) {
        // Opens the film's web page in a browser, with the film id placed in the path.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.kinopoisk.ru/movie/" + mKinopoiskId + "/"));
        startActivity(browserIntent);
    }

    /**
     * Called from the layout's button and also from the tag listener with a null view; the view is
     * not used.
     */
    public void addToCollection(View view) {
        EntityController.getInstance(databaseControllerId).addFilm(mFilm);//добавлен фильм

        // Counts the whole collection after the add. A request is made only when the count is
        // exactly 20 or 60, off the UI thread, and the coupon dialog shows when it returns.
        final int filmCount = EntityController.getInstance(databaseControllerId).getFilmList(null).size();
        mLoadCoupon = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The coupon starts empty and stays empty when the count is neither 20 nor 60, or
                // when the request throws. The response lines are joined without separators.
                String coupon = "";
                if (filmCount == 20) {
                    try {
                        mHttpClient = new DefaultHttpClient();
                        mHttpGet = new HttpGet(VENDOR_ADDRESS + "/a/filmoteka/discount.php?p=Android&v=1.5&n=20");
                        HttpResponse response = mHttpClient.execute(mHttpGet);
                        InputStreamReader reader = new InputStreamReader(response.getEntity().getContent());
                        Scanner sc = new Scanner(reader);
                        while (sc.hasNextLine()) {
                            coupon += sc.nextLine();
                        }
                        sc.close();

                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (filmCount == 60) {
                    try {
                        mHttpClient = new DefaultHttpClient();
                        mHttpGet = new HttpGet(VENDOR_ADDRESS + "/a/filmoteka/discount.php?p=Android&v=1.5&n=60");
                        HttpResponse response = mHttpClient.execute(mHttpGet);
                        InputStreamReader reader = new InputStreamReader(response.getEntity().getContent());
                        Scanner sc = new Scanner(reader);
                        while (sc.hasNextLine()) {
                            coupon += sc.nextLine();
                        }
                        sc.close();

                    } catch (ClientProtocolException e) {
                        Log.e(TAG, "OOPS!", e);
                    } catch (IOException e) {
                        Log.e(TAG, "OOPS!", e);
                    }
                }
                return coupon;
            }

            @Override
            protected void onPostExecute(String coupon) {
                // The dialog is shown only when the response is longer than 11 characters. Its
                // message is the text from index 10 up to the first "</". Pressing Ok reports
                // RESULT_OK and closes the screen.
                if (!coupon.equals("") && coupon.length() > 11) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FilmInfoActivity.this);

                    alertDialogBuilder.setMessage(coupon.substring(10, coupon.indexOf("</"))).setNeutralButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        };
        mLoadCoupon.execute();
        // Set as soon as the add call returns, without waiting for the coupon task, so the buttons
        // switch from add to delete at once.
        mIsInDatabase = true;
        refreshManageButton();
    }

    /**
     * Deletes the film by id through the database controller, then reports RESULT_OK so the
     * calling screen can refresh, and closes.
     */
    public void deleteFromCollection(View view) {
        EntityController.getInstance(databaseControllerId).deleteFilmById(mKinopoiskId);
        setResult(RESULT_OK);
        finish();
    }
}
