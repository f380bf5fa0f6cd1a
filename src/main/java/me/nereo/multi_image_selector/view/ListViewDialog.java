/*
 * Shows a themed dialog with a title over a list of strings and passes the tapped row index to an
 * IListViewDialog listener. The list adapter is built in onCreate from the items given to the
 * constructor. The dialog does not close itself on a tap, so the listener must dismiss it, as
 * PhotoGridAdpater does.
 */
package me.nereo.multi_image_selector.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import me.nereo.multi_image_selector.R;

public class ListViewDialog extends Dialog implements AdapterView.OnItemClickListener{

    ListView listView;
    TextView titleView;

    ArrayAdapter<String> adapter;

    IListViewDialog listener;

    public void setListener(IListViewDialog listener){
        this.listener = listener;
    }

    String[] items;
    String title;

    public ListViewDialog(Context context, String title, String[] items) {
        // Uses the theme_dialog style from the library's resources.
        super(context, R.style.theme_dialog);
        this.title = title;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_listview);
        listView = (ListView)this.findViewById(R.id.listView);
        titleView = (TextView)findViewById(R.id.tvTitle);

        // Each row inflates dialog_listview_item and puts its string into the tv_item view.
        adapter = new ArrayAdapter<String>(getContext(), R.layout.dialog_listview_item, R.id.tv_item, items);

        titleView.setText(title);

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // A tap outside the dialog cancels it, and no row index is reported.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, taps on rows are ignored and the dialog stays open.
        if (listener != null){
            listener.onItemSelected(position);
        }
    }


    public interface IListViewDialog{

        void onItemSelected(int position);

    }
}
