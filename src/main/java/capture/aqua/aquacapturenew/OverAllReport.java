/*
 * Builds a meter report from the local SQLite database, either for a range of days or for a range
 * of months, and shows it as two tables: installations with their latest status, and readings with
 * their latest value. The text chosen in the type field decides which click listeners the FROM and
 * TO buttons get. Daily mode opens date pickers, and monthly mode opens a month list dialog.
 * Picking the TO value is what fills the tables: in daily mode the TO listener builds them inline
 * with nested per-meter queries, while in monthly mode it calls showMonths, which hands one query
 * per table to fillTable. Both paths share the activity's fields: the chosen bounds (datefrom and
 * dateto, or numb and numbs), the database handle, and tots, which holds whichever count ran last.
 * FROM is expected to be picked before TO, and touching the type field clears both tables and
 * totals for a new run.
 */
package capture.aqua.aquacapturenew;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Keeps the report's state in fields because the listeners set up in onCreate run as separate user
 * events. A value such as datefrom or numb is written by one dialog and read later by another.
 */
public class OverAllReport extends AppCompatActivity {
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket1;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream = null;
    InputStream mmInputStream = null;
    private ProgressDialog progress;
    AutoCompleteTextView at_type;
    /**
     * Last text read from the type field; the branches below compare it by exact text to choose a
     * mode.
     */
    String selected;
    EditText totals,totalsread;
    Button from,to;
    DatabaseHelper dbOpenHelper;
    SQLiteDatabase database;
    /**
     * Padded "Y-MM-DD" bounds that are bound into the daily queries. They stay null until the
     * matching picker sets them, and they keep their value across later type selections.
     */
    String datefrom, dateto;
    TableLayout table_layout1,table_layout2;
    /**
     * tots holds whichever count ran last. In daily mode the readmeter count overwrites the
     * consumer count, and showMonths sets it to the reading count. numb and numbs are the first
     * and last month of the monthly range, numbered from 1; both start at 0.
     */
    int tots, numb, numbs;
    /**
     * The activity itself, kept so the month dialogs can be built inside anonymous listeners,
     * where this would refer to the listener.
     */
    Context context = this;
    /**
     * Name of the month picked last in either month dialog; it is only written to the button text.
     */
    String themonth = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overallreport);

        // Every later query block reassigns database from getReadableDatabase() before it runs, so
        // the handle opened here is not the one those queries use.
        dbOpenHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DB_NAME);
        database = dbOpenHelper.openDataBase();

        at_type = (AutoCompleteTextView) findViewById(R.id.typeselect);
        // The type list comes from the periodically array resource. afterTextChanged matches its
        // entries by exact text, "DAILY REPORT" and "MONTHLY REPORT", so renaming an entry there
        // turns off that mode.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.periodically,
                android.R.layout.simple_list_item_1);
        at_type.setAdapter(adapter);
        // Touching the type field opens the full list and resets the previous run: the buttons go
        // back to FROM and TO, both totals are cleared and both tables are emptied. The listener
        // only runs after onCreate returns, and by then from, to, totals and the tables are
        // assigned, even though they are looked up after this line.
        at_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                at_type.showDropDown();
                // With a threshold of 1, typing a single character filters the list.
                at_type.setThreshold(1);
                from.setText("FROM");
                to.setText("TO");
                totals.setText("");
                totalsread.setText("");
                table_layout1.removeAllViews();
                table_layout2.removeAllViews();
                // Returning false leaves the touch unconsumed, so the field still gets its normal
                // focus and text handling.
                return false;
            }
        });

        from = (Button) findViewById(R.id.fromdate);
        to = (Button) findViewById(R.id.todate);
        table_layout1 = (TableLayout) findViewById(R.id.tableLayout1);
        table_layout2 = (TableLayout) findViewById(R.id.tableLayout2);
        totals = (EditText) findViewById(R.id.total);
        totalsread = (EditText) findViewById(R.id.totalr);

        // Each change of the field's text re-reads it and rebinds the buttons' click listeners for
        // the chosen mode. A later selection replaces the earlier listeners, while empty text or
        // "Type" leaves whatever listeners are already set.
        at_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This try covers the whole branch, so an exception thrown while binding listeners
                // is dropped without a message.
                try {
                    selected = at_type.getText().toString();
                    if (selected.equals("") || selected.equals("Type")) {

                    } else if (selected.equals("DAILY REPORT")) {
                        // Daily FROM opens a date picker on today's date. Picking a day sets both
                        // buttons to it and stores datefrom, so a one-day report needs only the
                        // same day picked again on TO.
                        from.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Calendar c = Calendar.getInstance();

                                int mYear = c.get(Calendar.YEAR); // current year
                                int mMonth = c.get(Calendar.MONTH); // current month
                                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                                DatePickerDialog dpd = new DatePickerDialog(OverAllReport.this,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                                  int dayOfMonth) {
                                                // The buttons show the unpadded "Y/M/D" form, so
                                                // month index 2 and day 5 display as "Y/3/5", while
                                                // the queries use the padded form stored below.
                                                from.setText(year + "/" + (monthOfYear + 1) +
                                                        "/" + dayOfMonth);
                                                to.setText(year + "/" + (monthOfYear + 1) +
                                                        "/" + dayOfMonth);
                                                // monthOfYear is zero-based, hence the + 1. Month
                                                // and day are zero-padded, so month index 2 and day
                                                // 5 give "Y-03-05". The range queries compare
                                                // against this exact text.
                                                datefrom = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);

                                            }
                                        }, mYear, mMonth, mDay);
                                dpd.show();
                            }
                        });
                        // Daily TO stores dateto and then builds both tables at once from datefrom
                        // and dateto.
                        to.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Calendar c = Calendar.getInstance();
                                int mYear = c.get(Calendar.YEAR); // current year
                                int mMonth = c.get(Calendar.MONTH); // current month
                                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                                DatePickerDialog dpd = new DatePickerDialog(OverAllReport.this,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                                  int dayOfMonth) {
                                                to.setText(year + "/" + (monthOfYear + 1) +
                                                        "/" + dayOfMonth);
                                                // Same zero-padded Y-M-D form as datefrom. The range
                                                // is inclusive on both ends and bound as query
                                                // parameters, not concatenated into the SQL.
                                                dateto = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);

                                                // Header of the installations table. Rows are
                                                // appended to table_layout1, which only the touch
                                                // listener on the type field empties, so picking TO
                                                // a second time adds another header and another set
                                                // of rows under the first.
                                                TableRow rowHeader = new TableRow(getApplicationContext());
                                                rowHeader.setBackgroundColor(Color.parseColor("#ffffff"));
                                                rowHeader.setLayoutParams(new TableLayout.LayoutParams(
                                                        TableLayout.LayoutParams.FILL_PARENT,
                                                        TableLayout.LayoutParams.WRAP_CONTENT));

                                                try {
                                                    String[] headerText = { "METER NO",
                                                            "INSTALLED ON", "STATUS"};
                                                    for (String c : headerText) {
                                                        TextView tv = new TextView(getApplicationContext());
                                                        tv.setLayoutParams(new TableRow.LayoutParams(
                                                                TableRow.LayoutParams.WRAP_CONTENT,
                                                                TableRow.LayoutParams.WRAP_CONTENT));
                                                        tv.setGravity(Gravity.CENTER);
                                                        tv.setTextSize(15);
                                                        tv.setPadding(0, 10, 10, 10);
                                                        tv.setTextColor(Color.BLUE);
                                                        tv.setText(c);
                                                        rowHeader.addView(tv);
                                                    }

                                                    table_layout1.addView(rowHeader);
                                                    // The finally of this block closes the database, so
                                                    // each block and each later run fetches a fresh
                                                    // handle first.
                                                    database = dbOpenHelper.getReadableDatabase();
                                                    // The reads run inside a transaction that the
                                                    // finally below ends before it closes the database,
                                                    // whether or not a query fails.
                                                    database.beginTransaction();
                                                    try {
                                                        // A Count with no GROUP BY gives a single row
                                                        // holding the number of consumers registered between
                                                        // the two dates, both ends included. The meterid in
                                                        // that row is not read, and the loop leaves tots at
                                                        // that count.
                                                        String selectcc = "SELECT Count(_id),meterid from consumer where regdate >= ? AND regdate <= ?";
                                                        Cursor cursors = database.rawQuery(selectcc, new String[]{String.valueOf(datefrom), String.valueOf(dateto)});
                                                        if (cursors.getCount() > 0) {
                                                            while (cursors.moveToNext()) {
                                                                tots = cursors.getInt(0);
                                                                Log.e("ni ngapi","ni ngapi"+tots);
                                                            }
                                                        }
                                                        cursors.close();
                                                        // Lists each consumer row in range, so a meter
                                                        // registered twice in the range comes back twice.
                                                        String selectQuery = "SELECT meterid from consumer where regdate >= ? AND regdate <= ?";
                                                        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(datefrom), String.valueOf(dateto)});
                                                        if (cursor.getCount() > 0) {
                                                            while (cursor.moveToNext()) {
                                                                String outlet_id = cursor.getString(cursor.getColumnIndex("meterid"));
                                                                // Fetches every registration date of this meter,
                                                                // including dates outside the range. A meter with
                                                                // two consumer rows, both in range, therefore gives
                                                                // 2 × 2 = 4 table rows.
                                                                String selectQ = "SELECT regdate FROM consumer where meterid=?";
                                                                Cursor cu = database.rawQuery(selectQ, new String[]{String.valueOf(outlet_id)});
                                                                if (cu.getCount() > 0) {
                                                                    while (cu.moveToNext()) {
                                                                        String outlet_date = cu.getString(cu.getColumnIndex("regdate"));
                                                                        // With MAX and a bare column, SQLite takes activated
                                                                        // from the row holding the largest _id, so this is
                                                                        // the meter's latest status. The aggregate returns
                                                                        // one row even when the meter has no readings, and
                                                                        // activated is then null.
                                                                        String selectQw = "SELECT MAX(_id),activated FROM meterreading where meternumber=?";
                                                                        Cursor cuw = database.rawQuery(selectQw, new String[]{String.valueOf(outlet_id)});
                                                                        if (cuw.getCount() > 0) {
                                                                            while (cuw.moveToNext()) {
                                                                                String outlet_read = cuw.getString(cuw.getColumnIndex("activated"));
                                                                                TableRow row = new TableRow(getApplicationContext());
                                                                                row.setLayoutParams(new TableLayout.LayoutParams(
                                                                                        TableLayout.LayoutParams.FILL_PARENT,
                                                                                        TableLayout.LayoutParams.WRAP_CONTENT));
                                                                                // Each table row holds the meter, one of its
                                                                                // registration dates and its latest status.
                                                                                String[] colText = {outlet_id, outlet_date, outlet_read};
                                                                                for (String text : colText) {
                                                                                    TextView tv = new TextView(getApplicationContext());
                                                                                    tv.setLayoutParams(new TableRow.LayoutParams(
                                                                                            TableRow.LayoutParams.WRAP_CONTENT,
                                                                                            TableRow.LayoutParams.WRAP_CONTENT));
                                                                                    tv.setGravity(Gravity.CENTER);
                                                                                    tv.setTextSize(17);
                                                                                    tv.setPadding(3, 5, 5, 5);
                                                                                    tv.setText(text);
                                                                                    tv.setTextColor(Color.parseColor("#000000"));
                                                                                    row.addView(tv);
                                                                                }
                                                                                table_layout1.addView(row);
                                                                                // Shows the consumer count from the first query, not
                                                                                // the number of rows shown. When no row is added,
                                                                                // the field keeps its earlier text.
                                                                                totals.setText(tots+" INSTALLED");
                                                                            }
                                                                        }
                                                                        cuw.close();
                                                                    }
                                                                }
                                                                cu.close();

                                                            }
                                                        }
                                                        cursor.close();


                                                        // Marks the read-only transaction successful so that
                                                        // endTransaction commits it; nothing is written
                                                        // either way.
                                                        database.setTransactionSuccessful();
                                                    } catch (SQLiteException e) {
                                                        // An SQL error is printed, and the table keeps the
                                                        // rows added before it.
                                                        e.printStackTrace();
                                                    } finally {
                                                        database.endTransaction();
                                                        database.close();
                                                    }
                                                } catch (Exception e) {
                                                }

                                                // Any other exception in the first table is dropped
                                                // by the empty catch above, so this second table is
                                                // still attempted.
                                                try {
                                                    // Header of the readings table, styled like the
                                                    // installations header.
                                                    TableRow rowHeaders = new TableRow(getApplicationContext());
                                                    rowHeaders.setBackgroundColor(Color.parseColor("#ffffff"));
                                                    rowHeaders.setLayoutParams(new TableLayout.LayoutParams(
                                                            TableLayout.LayoutParams.FILL_PARENT,
                                                            TableLayout.LayoutParams.WRAP_CONTENT));

                                                    String[] headerText = { "METER NO",
                                                            "CHECKED ON", "READING"};
                                                    for (String cs : headerText) {
                                                        TextView tvs = new TextView(getApplicationContext());
                                                        tvs.setLayoutParams(new TableRow.LayoutParams(
                                                                TableRow.LayoutParams.WRAP_CONTENT,
                                                                TableRow.LayoutParams.WRAP_CONTENT));
                                                        tvs.setGravity(Gravity.CENTER);
                                                        tvs.setTextSize(15);
                                                        tvs.setPadding(0, 10, 10, 10);
                                                        tvs.setTextColor(Color.BLUE);
                                                        tvs.setText(cs);
                                                        rowHeaders.addView(tvs);
                                                    }

                                                    table_layout2.addView(rowHeaders);
                                                    // The first block closed the database in its
                                                    // finally, so a fresh handle is required here.
                                                    database = dbOpenHelper.getReadableDatabase();
                                                    database.beginTransaction();
                                                    try {
                                                        // Counts every reading whose checkdate falls in the
                                                        // range, including repeat readings of one meter.
                                                        // tots now holds this number instead of the consumer
                                                        // count.
                                                        String selectcc = "SELECT Count(_id),meternumber from readmeter where checkdate >= ? AND checkdate <= ?";
                                                        Cursor cursors = database.rawQuery(selectcc, new String[]{String.valueOf(datefrom), String.valueOf(dateto)});
                                                        if (cursors.getCount() > 0) {
                                                            while (cursors.moveToNext()) {
                                                                tots = cursors.getInt(0);
                                                                Log.e("ni ngapi","ni ngapi"+tots);
                                                            }
                                                        }
                                                        cursors.close();
                                                        // distinct gives one table row per meter read in the
                                                        // range, however many times it was read.
                                                        String selectQuery = "SELECT distinct meternumber from readmeter where checkdate >=? AND checkdate <=?";
                                                        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(datefrom), String.valueOf(dateto)});
                                                        if (cursor.getCount() > 0) {
                                                            while (cursor.moveToNext()) {
                                                                String outlet_id = cursor.getString(cursor.getColumnIndex("meternumber"));
                                                                // The bare checkdate next to Max(_id) is the date of
                                                                // the meter's latest reading overall. It can lie
                                                                // after dateto when the meter was read again later.
                                                                String selectQ = "SELECT Max(_id), checkdate FROM readmeter where meternumber=?";
                                                                Cursor cu = database.rawQuery(selectQ, new String[]{String.valueOf(outlet_id)});
                                                                if (cu.getCount() > 0) {
                                                                    while (cu.moveToNext()) {
                                                                        String outlet_date = cu.getString(cu.getColumnIndex("checkdate"));
                                                                        // Takes the same highest-_id row again, this time
                                                                        // for its currentreading, so the date and the value
                                                                        // in a row belong to one reading.
                                                                        String selectQw = "SELECT MAX(_id),currentreading FROM readmeter where meternumber=?";
                                                                        Cursor cuw = database.rawQuery(selectQw, new String[]{String.valueOf(outlet_id)});
                                                                        if (cuw.getCount() > 0) {
                                                                            while (cuw.moveToNext()) {
                                                                                String outlet_read = cuw.getString(cuw.getColumnIndex("currentreading"));
                                                                                TableRow rows = new TableRow(getApplicationContext());
                                                                                rows.setLayoutParams(new TableLayout.LayoutParams(
                                                                                        TableLayout.LayoutParams.FILL_PARENT,
                                                                                        TableLayout.LayoutParams.WRAP_CONTENT));
                                                                                String[] colText = {outlet_id, outlet_date, outlet_read};
                                                                                for (String text : colText) {
                                                                                    TextView tvsa = new TextView(getApplicationContext());
                                                                                    tvsa.setLayoutParams(new TableRow.LayoutParams(
                                                                                            TableRow.LayoutParams.WRAP_CONTENT,
                                                                                            TableRow.LayoutParams.WRAP_CONTENT));
                                                                                    tvsa.setGravity(Gravity.CENTER);
                                                                                    tvsa.setTextSize(17);
                                                                                    tvsa.setPadding(3, 5, 5, 5);
                                                                                    tvsa.setText(text);
                                                                                    tvsa.setTextColor(Color.parseColor("#000000"));
                                                                                    rows.addView(tvsa);
                                                                                }
                                                                                table_layout2.addView(rows);
                                                                                // The READ total counts readings, not meters, so
                                                                                // three readings of one meter in the range give one
                                                                                // row but add 3 to the total.
                                                                                totalsread.setText(tots+" READ");
                                                                            }
                                                                        }
                                                                        cuw.close();
                                                                    }
                                                                }
                                                                cu.close();

                                                            }
                                                        }
                                                        cursor.close();
                                                        database.setTransactionSuccessful();
                                                    } catch (SQLiteException e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        database.endTransaction();
                                                        database.close();
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }, mYear, mMonth, mDay);
                                dpd.show();
                            }
                        });

                    } else if (selected.equals("MONTHLY REPORT")) {
                        // Monthly FROM shows a dialog listing the months from the monthS array.
                        // Picking one sets numb to its number from 1 and shows its name on both
                        // buttons, but builds nothing yet.
                        from.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LayoutInflater li = LayoutInflater.from(context);
                                View promptsView = li.inflate(R.layout.calendarmonth_pop, null);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        context);
                                // set the month picker layout on the dialog builder
                                alertDialogBuilder.setView(promptsView);
                                final AlertDialog alertDialog = alertDialogBuilder.create();

                                final Calendar c = Calendar.getInstance();
                                int mYear = c.get(Calendar.YEAR); // current year
                                int mMonth = c.get(Calendar.MONTH); // current month
                                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                                // The dialog title shows today's date and time unpadded, so 5
                                // March at 9:07 reads "5-3-" plus the year, over "9:7".
                                String gh = mDay + "-" + (mMonth + 1) + "-" + mYear;


                                int hh = c.get(Calendar.HOUR_OF_DAY);
                                int mm = c.get(Calendar.MINUTE);
                                String aae = hh + ":" + mm;

                                final ListView list_connect = (ListView) promptsView.findViewById(R.id.months);
                                TextView at_title = (TextView) promptsView.findViewById(R.id.meterno);
                                at_title.setText(gh + "\n" + aae);
                                at_title.setTextColor(Color.parseColor("#FF384599"));
                                at_title.setTextSize(25);

                                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                                        OverAllReport.this, R.array.monthS,
                                        android.R.layout.select_dialog_item);
                                list_connect.setAdapter(adapter);
                                list_connect.setItemsCanFocus(false);
                                // List position p maps to month p + 1 and its name. A position
                                // past 11 matches no branch, so numb is unchanged and the dialog
                                // is not dismissed.
                                list_connect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        int ap = position;
                                        Log.e("nimeselect","nimeselect"+ap);
                                        // Position 0 gives numb 1 and JANUARY; each later branch
                                        // steps both by one, up to position 11, which gives 12 and
                                        // DECEMBER.
                                        if (ap == 0) {
                                            numb = 1;
                                            themonth = "JANUARY";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 1) {
                                            numb = 2;
                                            themonth = "FEBUARY";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();


                                        } else if (ap == 2) {
                                            numb = 3;
                                            themonth = "MARCH";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 3) {
                                            numb = 4;
                                            themonth = "APRIL";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 4) {
                                            numb = 5;
                                            themonth = "MAY";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 5) {
                                            numb = 6;
                                            themonth = "JUNE";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();


                                        } else if (ap == 6) {
                                            numb = 7;
                                            themonth = "JULY";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 7) {
                                            numb = 8;
                                            themonth = "AUGUST";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 8) {
                                            numb = 9;
                                            themonth = "SEPTEMBER";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 9) {
                                            numb = 10;
                                            themonth = "OCTOBER";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 10) {
                                            numb = 11;
                                            themonth = "NOVEMBER";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 11) {
                                            numb = 12;
                                            themonth = "DECEMBER";
                                            from.setText(themonth);
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        }
                                    }
                                });
                                alertDialog.show();

                            }
                        });
                        // Monthly TO uses the same dialog, but a pick sets numbs, shows the name
                        // only on the TO button, and then builds the report.
                        to.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LayoutInflater li = LayoutInflater.from(context);
                                View promptsView = li.inflate(R.layout.calendarmonth_pop, null);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        context);
                                // set the month picker layout on the dialog builder
                                alertDialogBuilder.setView(promptsView);
                                final AlertDialog alertDialog = alertDialogBuilder.create();

                                final Calendar c = Calendar.getInstance();
                                int mYear = c.get(Calendar.YEAR); // current year
                                int mMonth = c.get(Calendar.MONTH); // current month
                                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                                String gh = mDay + "-" + (mMonth + 1) + "-" + mYear;


                                int hh = c.get(Calendar.HOUR_OF_DAY);
                                int mm = c.get(Calendar.MINUTE);
                                String aae = hh + ":" + mm;

                                final ListView list_connect = (ListView) promptsView.findViewById(R.id.months);
                                TextView at_title = (TextView) promptsView.findViewById(R.id.meterno);
                                at_title.setText(gh + "\n" + aae);
                                at_title.setTextColor(Color.parseColor("#FF384599"));
                                at_title.setTextSize(25);

                                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                                        OverAllReport.this, R.array.monthS,
                                        android.R.layout.select_dialog_item);
                                list_connect.setAdapter(adapter);
                                list_connect.setItemsCanFocus(false);
                                list_connect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // showMonths runs after the branch chain on every click,
                                        // including one at a position past 11, in which case numbs
                                        // keeps its earlier value.
                                        int ap = position;
                                        Log.e("nimeselect","nimeselect"+ap);
                                        if (ap == 0) {
                                            numbs = 1;
                                            themonth = "JANUARY";
                                            to.setText(themonth);

                                            alertDialog.dismiss();

                                        } else if (ap == 1) {
                                            numbs = 2;
                                            themonth = "FEBUARY";
                                            to.setText(themonth);
                                            alertDialog.dismiss();


                                        } else if (ap == 2) {
                                            numbs = 3;
                                            themonth = "MARCH";
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 3) {
                                            numbs = 4;
                                            themonth = "APRIL";
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 4) {
                                            numbs = 5;
                                            themonth = "MAY";
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 5) {
                                            numbs = 6;
                                            themonth = "JUNE";
                                            to.setText(themonth);
                                            alertDialog.dismiss();


                                        } else if (ap == 6) {
                                            numbs = 7;
                                            themonth = "JULY";
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 7) {
                                            numbs = 8;
                                            themonth = "AUGUST";
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 8) {
                                            numbs = 9;
                                            themonth = "SEPTEMBER";
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 9) {
                                            numbs = 10;
                                            themonth = "OCTOBER";
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 10) {
                                            numbs = 11;
                                            themonth = "NOVEMBER";
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        } else if (ap == 11) {
                                            numbs = 12;
                                            themonth = "DECEMBER";
                                            to.setText(themonth);
                                            alertDialog.dismiss();

                                        }
                                        // The month range is complete: list it as the daily mode lists a date range.
                                        showMonths();
                                    }
                                });
                                alertDialog.show();

                            }
                        });
                    }
                }
                catch (Exception e){

                }

            }
        });
    }

    /**
     * MONTHLY REPORT: the installations and the readings of the months numb to numbs, with the
     * daily mode's columns and totals, read by the month stored with each row as MonthlyReport
     * reads one month.
     */
    private void showMonths() {
        // Clears both tables first, so picking another TO month replaces the report instead of
        // adding to it as the daily path does.
        table_layout1.removeAllViews();
        table_layout2.removeAllViews();
        // The bounds are bound as text. numb is still 0 if no FROM month was picked, which gives
        // the range 0 to numbs. A FROM month after the TO month, such as 11 then 2, matches no
        // row.
        String[] range = {String.valueOf(numb), String.valueOf(numbs)};
        // The daily path closes the database after each table, so a fresh handle is fetched before
        // querying.
        database = dbOpenHelper.getReadableDatabase();
        // Lists the consumers whose stored month lies in the range, each with activated from the
        // highest-_id meterreading row the subquery matches, or null when there is none. The CAST
        // makes the comparison numeric, so month 10 falls after 9 rather than between 1 and 2.
        int installed = fillTable(table_layout1, new String[]{"METER NO", "INSTALLED ON", "STATUS"},
                database.rawQuery("SELECT meterid, regdate, (SELECT activated FROM meterreading WHERE meternumber = meterid ORDER BY _id DESC LIMIT 1) FROM consumer"
                + " WHERE CAST(months AS INTEGER) BETWEEN ? AND ?", range));
        // installed is the row count that fillTable returns, so here the INSTALLED total equals
        // the number of rows shown.
        totals.setText(installed + " INSTALLED");
        // A reading is listed only when it is its meter's newest reading overall and that
        // reading's month lies in the range. A meter read in March and again in May shows nothing
        // for a March-only range, and shows its May reading for a range from March to May.
        fillTable(table_layout2, new String[]{"METER NO", "CHECKED ON", "READING"},
                database.rawQuery("SELECT meternumber, checkdate, currentreading FROM readmeter r WHERE CAST(month AS INTEGER) BETWEEN ? AND ?"
                + " AND _id = (SELECT MAX(_id) FROM readmeter WHERE meternumber = r.meternumber)", range));
        // longForQuery reads the first column of the first row. The READ total counts every
        // reading in the range, so it can exceed the rows above: three March readings of one meter
        // give one row but 3 READ.
        tots = (int) DatabaseUtils.longForQuery(database, "SELECT Count(_id) FROM readmeter WHERE CAST(month AS INTEGER) BETWEEN ? AND ?", range);
        totalsread.setText(tots + " READ");
    }

    /**
     * Adds the header row in the daily mode's blue, then a row for each row of rows, one column a
     * header; closes rows and answers how many rows it held.
     */
    private int fillTable(TableLayout table, String[] headerText, Cursor rows) {
        // The header row gets no explicit layout params, unlike the daily path's header rows.
        TableRow header = new TableRow(getApplicationContext());
        for (String c : headerText) {
            TextView tv = new TextView(getApplicationContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(15);
            tv.setPadding(0, 10, 10, 10);
            tv.setTextColor(Color.BLUE);
            tv.setText(c);
            header.addView(tv);
        }
        table.addView(header);
        // rawQuery cursors start before the first row, so moveToNext visits each row once. A
        // cursor that had already been moved would skip its earlier rows here.
        while (rows.moveToNext()) {
            TableRow row = new TableRow(getApplicationContext());
            // The number of columns comes from headerText, so the cursor needs at least that many
            // columns, in header order. Any extra columns are ignored.
            for (int i = 0; i < headerText.length; i++) {
                TextView tv = new TextView(getApplicationContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(17);
                tv.setPadding(3, 5, 5, 5);
                tv.setText(rows.getString(i));
                tv.setTextColor(Color.parseColor("#000000"));
                row.addView(tv);
            }
            table.addView(row);
        }
        // getCount does not depend on the cursor's position, so it can be read after the loop. The
        // cursor is closed here, so callers must not use it afterwards.
        int count = rows.getCount();
        rows.close();
        return count;
    }
}
