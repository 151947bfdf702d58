/*
 * Builds the explore tab: it inflates a layout, looks up three row layouts and wires each one to a
 * click listener. Two rows start other activities (feedback and about), using the Activity cached
 * when the view was created. The third row only shows a short toast. The view must be inflated and
 * the rows found before listeners are attached.
 */
package com.pritelin.main.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pritelin.start.R;

public class ExploreFragment extends Fragment {

    /**
     * Cached from getActivity in onCreateView and used by the listeners as the Intent and Toast
     * context; it stays null until the view is created.
     */
    private Activity activity = null;
    View view = null;

    RelativeLayout innerMessageLayout = null;
    RelativeLayout feedBackLayout = null;
    RelativeLayout aboutLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取视图对象
        view = inflater.inflate(R.layout.tab_explore, null);
        //进行初始化
        activity = getActivity();

        // Must run before setListeners, which dereferences the three row fields that findViews
        // fills.
        findViews();

        setListeners();
        return view;
    }

    private void setListeners() {
        innerMessageLayout.setOnClickListener(new InnerMessageLayoutListener());
        feedBackLayout.setOnClickListener(new FeedBackLayoutListener());
        aboutLayout.setOnClickListener(new AboutUsLayoutListener());
    }

    private void findViews() {
        innerMessageLayout = (RelativeLayout) view.findViewById(R.id.InnerMessageButtonLayout);
        feedBackLayout = (RelativeLayout) view.findViewById(R.id.FeedBackButtonLayout);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.AboutUsLayout);
    }

    class FeedBackLayoutListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, FeedBackActivity.class);
            startActivity(intent);
        }
    }

    class InnerMessageLayoutListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Shows a toast only; this row opens no screen.
            Toast.makeText(activity, "该功能将在下一版本中开放", Toast.LENGTH_SHORT).show();
        }
    }

    class AboutUsLayoutListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, AboutActivity.class);
            startActivity(intent);
        }
    }
}
