/*
 * Shows the films of the collection as a grid of poster images, in name order, taken from private
 * files named after each film's id. A tap opens the film info screen for that poster's id; a long
 * press stores the id in kinopoiskId, and the context menu then opens or deletes that film.
 * Deleting a film, or the list-view button, ends this screen with RESULT_OK. Returning from the
 * info screen rebuilds the grid through init, so changes made there are shown.
 */
package com.zenronex.filmoteka.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.activity.info.FilmInfoActivity;
import com.zenronex.filmoteka.activity.tab.FilmsActivity;
import com.zenronex.filmoteka.controller.EntityController;
import com.zenronex.filmoteka.dao.db.DatabaseEntityRepository;
import com.zenronex.filmoteka.dao.db.helper.FavouriteFilmsDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionPosterActivity extends OrmLiteBaseActivity<FavouriteFilmsDatabaseHelper> {
    private LayoutInflater inflater;
    private boolean isCallFromContextMenu = false;

    public static final int SUB_ACTIVITY_REQUEST_CODE = 0;

    /**
     * Handle from EntityController.newInstance; it is passed to the info screen and used here to
     * look up the controller for deletes.
     */
    private int mControllerId;
    /**
     * Written by the long-click listener just before the context menu opens, then read by
     * onContextItemSelected.
     */
    private int kinopoiskId;

    static {
        // Runs once when the class loads, before any onCreate, so the helper OrmLite returns from
        // getHelper() is built by this factory.
        OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
            @Override
            public OrmLiteSqliteOpenHelper getHelper(Context context) {
                return new FavouriteFilmsDatabaseHelper(context);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mControllerId = EntityController.newInstance(getApplicationContext(),
                DatabaseEntityRepository.getInstance(getApplicationContext()));

		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        init();
    }

    private void init() {
        // Setting the layout and a new adapter on every call reloads the grid from the database
        // and files.
        setContentView(R.layout.poster);

        GridView posterGridView = (GridView) findViewById(R.id.poster);
        posterGridView.setAdapter(new PosterAdapter(this));

		registerForContextMenu(posterGridView);

        posterGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			   
			@Override
			public boolean onItemLongClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				
				// The id is getItemId's value, the film's id taken from posterIdList, not the grid
				// position.
				kinopoiskId = (int)id;
				
				// Returning false leaves the long press unhandled, so the context menu registered
				// above still opens.
				return false;

			}
		});

        posterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {

				openFilmInfo((int)id);
            
			}	
		});
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      getMenuInflater().inflate(R.menu.poster, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean isHandled = false;

      switch (item.getItemId()) {
        case R.id.open_film:
        	openFilmInfo(kinopoiskId);
        	isHandled = true;
        	break;
        case R.id.delete_film:
        	isCallFromContextMenu = true;
        	deleteFilm(kinopoiskId);
        	isHandled = true;
        	break;
         default:
        	  // Items other than the two poster actions go to the superclass.
        	  isHandled = super.onContextItemSelected(item);
      }
      return isHandled;
    }

	/**
	 * Started for a result so that onActivityResult rebuilds the grid when the info screen closes.
	 */
	private void openFilmInfo(int kinopoiskId) {

		Intent filmInfoIntent = new Intent(CollectionPosterActivity.this, FilmInfoActivity.class);
		filmInfoIntent.putExtra(FilmInfoActivity.KINOPOISK_ID_EXTRA, kinopoiskId);
		filmInfoIntent.putExtra(FilmInfoActivity.CONTROLLER_ID_EXTRA, mControllerId);
		filmInfoIntent.putExtra(FilmInfoActivity.WHERE_FROM_EXTRA, true);
	    startActivityForResult(filmInfoIntent, FilmInfoActivity.SUB_ACTIVITY_REQUEST_CODE);
	}
	
	private void deleteFilm(int kinopoiskId) {
		EntityController.getInstance(mControllerId).deleteFilmById(kinopoiskId);

        // The grid closes right after a delete instead of being rebuilt here; the caller gets
        // RESULT_OK.
        setResult(Activity.RESULT_OK);

        finish();
	}

    public void goToListview(View view) {
        // Sends the same RESULT_OK as deleteFilm.
        setResult(Activity.RESULT_OK);
      
        finish();
    }

    public void goToFilmSearch(View view) {
        Intent filmsActivityIntent = new Intent(CollectionPosterActivity.this, FilmsActivity.class);
        // Started without a result, so coming back does not pass through onActivityResult and the
        // grid is not rebuilt.
        startActivity(filmsActivityIntent);
    }

  	protected void onActivityResult(int requestCode, int resultCode,
  	        Intent data) {
  	    // Runs for any request and result code, cancel included; each time the whole grid is
  	    // reloaded.
  	    super.onActivityResult(requestCode, resultCode, data);

  	    init();
  	}


    /**
     * Keeps two parallel lists: entry i of posterBitmapList and entry i of posterIdList belong to
     * the same film.
     */
    private class PosterAdapter extends BaseAdapter {
        // Empty until the film query fills them, so a failed query shows an empty grid.
        private ArrayList<Bitmap> posterBitmapList = new ArrayList<Bitmap>();
        private ArrayList<Integer> posterIdList = new ArrayList<Integer>();

        public PosterAdapter(Context context) {

        	// A film gets a poster only if a private file is named exactly as its id text; for
        	// example, the id "326" needs a file named "326".
        	String[] posterFileNames = context.fileList();
        	ArrayList<String> posterFileNameList = new ArrayList<String>(Arrays.asList(posterFileNames));

			List<String[]> filmResults;
			try {
				// Raw results come back as string arrays, so column 0 holds the id as text;
				// ordering by name sets the grid order.
				filmResults = getHelper().getFilmDao().queryForAllRaw("select kinopoiskId from film order by name").getResults();
	        	
	        	posterBitmapList = new ArrayList<Bitmap>();
	        	posterIdList = new ArrayList<Integer>();
	        	
	            for (int i = 0; i < filmResults.size(); i++) {
	            	
	            	if ( posterFileNameList.contains(filmResults.get(i)[0])) {
	            		
	            		// The text id is parsed so that getItemId can return it as a number.
	            		posterIdList.add(new Integer(filmResults.get(i)[0]));
	                    
		        		try {
	                        InputStream posterFileInputStream = context.openFileInput(filmResults.get(i)[0]);
	                        // decodeStream returns null for data it cannot decode; that null is
	                        // still added and gives an empty cell.
	                        posterBitmapList.add(BitmapFactory.decodeStream(posterFileInputStream));
	                        posterFileInputStream.close();
		        		} catch (IOException e) {
							e.printStackTrace();
						}
	            	}
	            }
			} catch (SQLException e1) {
				e1.printStackTrace();
			}  
        }
        @Override
        public int getCount() {
            // The count comes from the bitmap list.
            return posterBitmapList.size();
        }

        @Override
        public Object getItem(int position) {
            return posterBitmapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return posterIdList.get(position);
        }

        // reuse convertView when available, otherwise inflate a new ImageView
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView poster;
            if (convertView == null) 
                poster = (ImageView)inflater.inflate(R.layout.poster_view, null);
            else 
                poster = (ImageView) convertView;
            poster.setImageBitmap(posterBitmapList.get(position));
            return poster;
        }
    }
}
