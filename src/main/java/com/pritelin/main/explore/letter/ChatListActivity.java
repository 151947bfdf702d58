/*
 * Shows a list of chat entries and opens the chat screen when a row is tapped. The list is filled
 * in onCreate with ten identical ChatList objects built in code. They are handed to a
 * ChatListAdapter and bound to the ListView, and the back text view finishes the activity.
 */
package com.pritelin.main.explore.letter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.start.R;

import java.util.ArrayList;
import java.util.List;

public class ChatListActivity extends Activity implements AdapterView.OnItemClickListener{

    private TextView tv_back;
    private ListView lv_chatMenu;
    private List<ChatList> list;
    private ChatListAdapter chatListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        lv_chatMenu = (ListView)findViewById(R.id.lv_chatMenu);
        lv_chatMenu.setOnItemClickListener(this);
        tv_back = (TextView)findViewById(R.id.BackButton);
        tv_back.setOnClickListener(new OnClickButton());
        initData();
    }

    public void initData(){
        list = new ArrayList<ChatList>();
        // Ten copies of the same entry fill the list; nothing is loaded from storage or the
        // network.
        for(int i=0;i<10;i++){
            ChatList ch = new ChatList();
            ch.setName("Pritelin");
            ch.setContent("欢迎你加入Koali大家庭");
            ch.setTime("2015-03-15 11:00");

            ch.setTouxiang(R.drawable.ic_launcher);

            list.add(ch);
        }
        chatListAdapter = new ChatListAdapter(this,list);
        lv_chatMenu.setAdapter(chatListAdapter);
    }
    class OnClickButton implements View.OnClickListener{
        @Override
        public void onClick(View view){
            // Only the back button is routed here; any other id falls through to default and does
            // nothing.
            switch (view.getId()) {
                case R.id.BackButton:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position and id are not passed along, so every row opens the same chatActivity.
        Intent intent = new Intent(ChatListActivity.this,chatActivity.class);
        startActivity(intent);
    }
}
