/*
 * Binds a list of feedback messages to two row layouts, where each message is a string map with
 * "type", "datetime" and "content". getItemViewType picks the layout, getView inflates a new row
 * or reuses a recycled one together with its holder, and updateListview swaps in a new list and
 * refreshes. Rows of type "custom" are labelled with the logged-in user's real name from
 * LoginAccount. Every other row is a service row labelled with the app name string.
 */
package com.miledex.sixteenhourhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.account.LoginAccount;

import java.util.ArrayList;
import java.util.Map;

public class FeedbackAdapter extends BaseAdapter {

     /**
      * The adapter keeps the list reference it is given, so later changes to that list show only
      * after notifyDataSetChanged, as updateListview does.
      */
     private ArrayList<Map<String,String>> dataList;

     private Context context;


     public FeedbackAdapter(Context context, ArrayList<Map<String,String>> dataList){
          this.dataList = dataList;
          this.context = context;
     }

     @Override
     public int getCount() {
          return dataList.size();
     }

     @Override
     public Object getItem(int position) {
          return null;
     }

     @Override
     public long getItemId(int position) {
          return 0;
     }

     @Override
     public int getViewTypeCount() {
          // Must match the two values getItemViewType returns (0 and 1) so the list recycles rows
          // only into views of the same type.
          return 2;
     }

     @Override
     public int getItemViewType(int position) {
          // Row types are "custom" as 0 and "server" as 1; anything else is shown as a server row.
          // A null or missing "type" throws a NullPointerException.
          int type = 0;
          if (dataList.get(position).get("type").equals("custom")){
               type = 0;
          } else if (dataList.get(position).get("type").equals("server")) {
               type = 1;
          }else {
               type = 1;
          }
          return type;
     }

     /**
      * 自定义布局
      */
     class ViewHolderCustom{
          public TextView dateTimeCustom;
          public TextView contentCustom;
     }

     /**
      * 客服布局
      */
     class ViewHolderServer{
          public TextView dateTimeServer;
          public TextView contentServer;
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {

          ViewHolderCustom viewHolderCustom = null;
          ViewHolderServer viewHolderServer = null;
          int type = getItemViewType(position);
          if (convertView == null) {
               if (type == 0) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.opinion_item_custom_layout, null);
                    viewHolderCustom = new ViewHolderCustom();
                    viewHolderCustom.dateTimeCustom = convertView.findViewById(R.id.opinion_item_custom_datetime_textview);
                    viewHolderCustom.contentCustom = convertView.findViewById(R.id.opinion_item_custom_content_textview);
                    convertView.setTag(viewHolderCustom);
               } else if (type == 1){
                    convertView = LayoutInflater.from(context).inflate(R.layout.opinion_item_server_layout, null);
                    viewHolderServer = new ViewHolderServer();
                    viewHolderServer.dateTimeServer = convertView.findViewById(R.id.opinion_item_server_datetime_textview);
                    viewHolderServer.contentServer = convertView.findViewById(R.id.opinion_item_server_content_textview);
                    convertView.setTag(viewHolderServer);
               }
          } else {
               // A recycled view comes from a row of the same type, so its tag is the matching
               // holder class and the cast succeeds.
               if (type == 0) {
                    viewHolderCustom = (ViewHolderCustom) convertView.getTag();
               } else if (type == 1){
                    viewHolderServer = (ViewHolderServer) convertView.getTag();
               }
          }

          if (type == 0) {
               // With real name Li and datetime d the label reads "Li d"; before any login load
               // the name is null and the label starts with "null".
               String dateTimeCustom = LoginAccount.getInstance().getLoginUserRealName() + " " + dataList.get(position).get("datetime");
               viewHolderCustom.dateTimeCustom.setText(dateTimeCustom);
               viewHolderCustom.contentCustom.setText(dataList.get(position).get("content"));
          } else if (type == 1){
               String dateTimeServer = context.getResources().getString(R.string.app_name) + " " + dataList.get(position).get("datetime");
               viewHolderServer.dateTimeServer.setText(dateTimeServer);
               viewHolderServer.contentServer.setText(dataList.get(position).get("content"));
          }

          return convertView;
     }

     /**
      * Replaces the list reference and redraws; getCount then uses the new list's size.
      */
     public void updateListview(ArrayList<Map<String,String>> dataList){
          this.dataList = dataList;
          notifyDataSetChanged();
     }

}
