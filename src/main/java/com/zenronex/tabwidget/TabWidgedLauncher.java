/*
 * Activity that starts the tab interface. onCreate asks CustomTabHostProvider for the host,
 * selects the Author tab and sets the rendered host as the whole screen. The two private builders
 * each make a two-row table: red, with a blue top row and a green bottom row, each row holding one
 * text label. They differ in which layout parameter classes they attach and in which context they
 * pass.
 */
package com.zenronex.tabwidget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class TabWidgedLauncher extends Activity {
    protected static final String TAG = TabWidgedLauncher.class.getSimpleName();
    private Activity context;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context field is set here, so buildTableViewFromSource, which builds its views with
        // it, can run only after this line.
        this.context = this;

        TabHost tabHost = new CustomTabHostProvider(this).getTabHost("main");
        tabHost.getTab("Author").setSelected(true);

        setContentView(tabHost.render());
    }

    /**
     * Uses the layout parameter class of each view's parent: FrameLayout params for the table,
     * TableLayout params for the rows and TableRow params for the labels.
     */
    private View buildTableViewFromSourceCorrected() {

        FrameLayout.LayoutParams pTable = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        TableLayout table = new TableLayout(this);
        table.setBackgroundColor(0xFFFF0000);

        table.setLayoutParams(pTable);

        TableRow rowTop = new TableRow(this);


        TableLayout.LayoutParams pRowTop = new TableLayout.LayoutParams(TableLayout.LayoutParams
                .MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 on the top row, with none on the bottom row, gives the top row whatever height
        // the table has left after the bottom row wraps its text.
        pRowTop.weight = 1;
        rowTop.setBackgroundColor(0xFF0000FF);

        TextView txt = new TextView(this);
        txt.setText("Top Content");

        TableRow.LayoutParams pTxt = new TableRow.LayoutParams(TableRow.LayoutParams
                .MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

        rowTop.addView(txt, pTxt);

        TableRow rowBottom = new TableRow(this);
        rowBottom.setBackgroundColor(0xFF00FF00);

        TextView txtBottom = new TextView(this);
        txtBottom.setText("Bottom Content");

        TableLayout.LayoutParams pRowBottom = new TableLayout.LayoutParams(TableLayout.LayoutParams
                .WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams pTxtBottom = new TableRow.LayoutParams(TableRow.LayoutParams
                .MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        rowBottom.addView(txtBottom, pTxtBottom);

        table.addView(rowTop, pRowTop);
        table.addView(rowBottom, pRowBottom);

        return table;
    }

    /**
     * Builds the same table as the method above, but with TableRow params for the table, both rows
     * and the top label, and with the context field instead of this.
     */
    private View buildTableViewFromSource() {

        TableRow.LayoutParams pTable = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);

        TableLayout table = new TableLayout(context);
        table.setBackgroundColor(0xFFFF0000);

        table.setLayoutParams(pTable);

        TableRow rowTop = new TableRow(context);

        TableRow.LayoutParams pRowTop = new TableRow.LayoutParams(TableRow.LayoutParams
                .MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        pRowTop.height = TableRow.LayoutParams.MATCH_PARENT;
        pRowTop.width = TableRow.LayoutParams.MATCH_PARENT;
        pRowTop.weight = 1;
        rowTop.setBackgroundColor(0xFF0000FF);

        TextView txt = new TextView(context);
        txt.setText("Top Content");
        // The one pRowTop object is passed both here and when the row is added to the table, so a
        // change to it reaches both views.
        rowTop.addView(txt, pRowTop);

        TableRow rowBottom = new TableRow(context);
        rowBottom.setBackgroundColor(0xFF00FF00);

        TextView txtBottom = new TextView(context);
        txtBottom.setText("Bottom Content");

        TableRow.LayoutParams pRowBottom = new TableRow.LayoutParams(TableRow.LayoutParams
                .WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        pRowBottom.height = TableRow.LayoutParams.WRAP_CONTENT;
        pRowBottom.width = TableRow.LayoutParams.MATCH_PARENT;
        pRowBottom.weight = 0;

        // The bottom label is added without params; pRowBottom is used only for the row itself.
        rowBottom.addView(txtBottom);

        table.addView(rowTop, pRowTop);
        table.addView(rowBottom, pRowBottom);

        return table;
    }
}
