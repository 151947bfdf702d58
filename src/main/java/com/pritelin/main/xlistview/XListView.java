/*
 * Extends ListView with a pull-down header and a pull-up footer, both driven by onTouchEvent.
 * Finger movement, scaled down by OFFSET_RADIO, grows the header's height or the footer content's
 * bottom margin. On release, a header taller than its layout height starts a refresh. A footer
 * margin above PULL_LOAD_MORE_DELTA, or a footer tap, starts a load. Each start is reported
 * through IXListViewListener. The mPullRefreshing and mPullLoading flags block repeated starts
 * until the caller calls stopRefresh or stopLoadMore.
 */
package com.pritelin.main.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritelin.start.R;

/**
 * 下拉刷新, 上拉加载更多的ListView
 * 头部在第0行(调用者读position - 1), 下拉超过头部高度后松开则onRefresh;
 * 点击底部或在底部上拉超过PULL_LOAD_MORE_DELTA后松开则onLoadMore
 */
public class XListView extends ListView {

	/**
	 * Movement is divided by this value, so a 90 px drag changes the header height or footer
	 * margin by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;//拖动距离与头部/底部变化的比例
	private final static int PULL_LOAD_MORE_DELTA = 50;

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderContainer;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * This is the pixel height set on the header content in xlistview_header. Dragging past it
	 * arms a refresh, and a running refresh holds the header at this height.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 列表的第0行是外层的LinearLayout; 可见高度是其中布局根的高度, 初始为0
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderViewHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		LinearLayout headerView = new LinearLayout(context);
		// The wrapper gives mHeaderContainer LinearLayout params, which setHeaderHeight resizes. A
		// height of 0 hides the header until it is pulled.
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Only the content is hidden; the footer view itself is still added, so it always takes
		// the last list position.
		mFooterContent.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			// Clearing the flag lets another load start, and the hint that startLoadMore hid is
			// shown again.
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		mHeaderContainer.setLayoutParams(lp);
		// 刷新中只显示进度条; 否则箭头朝下为"下拉刷新", 超过头部高度后朝上为"松开刷新数据"
		mHeaderProgressBar.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
		mHeaderArrow.setVisibility(mPullRefreshing ? View.GONE : View.VISIBLE);
		if (mPullRefreshing) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else if (lp.height > mHeaderViewHeight) {
			mHeaderArrow.setRotation(180);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderArrow.setRotation(0);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin < 0 ? 0 : margin;
		mFooterContent.setLayoutParams(lp);
		if (!mPullLoading) {
			mFooterHint.setText(lp.bottomMargin > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Handles events that arrive before any ACTION_DOWN was seen, so the first delta is 0
		// instead of being measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger moved down. The header grows by delta/1.8 and the
			// footer margin by -delta/1.8. For example, moving from y 400 to 436 adds 20 px of
			// header, and moving from 436 to 400 adds 20 px of footer margin.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Runs while row 0 is visible and either the header is already open or the finger
			// moves down, so an upward move shrinks an open header.
			if (getFirstVisiblePosition() == 0 && (mHeaderContainer.getLayoutParams().height > 0 || deltaY > 0)) {
				// 在顶部下拉: 拉出头部
				setHeaderHeight((int) (mHeaderContainer.getLayoutParams().height + deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin > 0 || deltaY < 0)) {
				// 在底部上拉: 拉高底部
				setFooterBottomMargin((int) (((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin
						- deltaY / OFFSET_RADIO));
			}
			break;
		// Every action other than DOWN and MOVE, including UP and CANCEL, counts as a release.
		default:
			// 松开
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// The flag is set even when no listener is registered, and it stays set until
				// stopRefresh, so later pulls do not fire again.
				if (!mPullRefreshing && mHeaderContainer.getLayoutParams().height > mHeaderViewHeight) {
					mPullRefreshing = true;
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中停在头部高度, 否则收起
				setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1) {
				// The margin must exceed 50 px. For example, a single 90 px upward move gives 50
				// and does not load, while 100 px gives 55 and does.
				if (((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterBottomMargin(0);
			}
			break;
		}
		// Every path ends here, so ListView still handles scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
