/*
 * Shows one topic in a dialog fragment: the author header, text, like count and status, a photo
 * grid, a paged list of replies and a box for posting a new reply. onCreate reads the user and
 * topic ids that newInstance put in the arguments. onCreateView builds the views, wires throttled
 * like and send clicks, creates a TopicPresenter and asks it for the first reply page and the
 * topic detail. The presenter answers through the TopicReplyView callbacks, which fill the views,
 * update mTopicModel and move the paging offset. onDestroyView reports the final counts from
 * mTopicModel to the target fragment, then releases every view and the presenter.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.CommentModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.TopicModel;
import com.belnonia.changka.presenter.impl.TopicPresenter;
import com.belnonia.changka.ui.adapter.FeedReplyListAdapter;
import com.belnonia.changka.ui.item.FeedPhotoView;
import com.belnonia.changka.ui.item.FeedUserView;
import com.belnonia.changka.ui.view.PhotoGrid.BasePhotoView;
import com.belnonia.changka.ui.view.PhotoGrid.PhotoVIewThree;
import com.belnonia.changka.ui.view.PhotoGrid.PhotoViewFive;
import com.belnonia.changka.ui.view.PhotoGrid.PhotoViewFour;
import com.belnonia.changka.ui.view.PhotoGrid.PhotoViewOne;
import com.belnonia.changka.ui.view.PhotoGrid.PhotoViewTwo;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedDetailFragment extends BaseDialogFragment implements TopicReplyView, BasePhotoView.PhotoItemClickListener{
	
	public static final String TAG_FEED_DETAIL_FRAGMENT = "TAG_FEED_DETAIL_FRAGMENT";
	
	/**
	 * Argument keys, written by newInstance and read back in onCreate.
	 */
	private static  final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
	
	private static  final  String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";
	
	private static  final  String BUNDLE_KEY_USER_IMG = "BUNDLE_KEY_USER_IMG";
	
	private static  final  String BUNDLE_KEY_TOPIC_ID = "BUNDLE_KEY_TOPIC_ID";
	
	private static  final  String BUNDLE_KEY_CLICK_POSITION = "BUNDLE_KEY_CLICK_POSITION";
	
	private String mUserName = "" ; 
	
	private  String mUserId="" ;
	
	private  String mUserPic= "";
	
	/**
	 * List position of this topic on the calling screen, handed back unchanged as "updatePosition"
	 * in onDestroyView.
	 */
	private int mClickPosition =0;
	
	/**
	 * Stays "0" when the arguments lack a topic id, because onCreate reads it with that default.
	 */
	private  String topicId = "0";
	
	/**
	 * Null for the first reply request; each reply page then replaces it with its queryPoint, even
	 * an empty page, and the next load passes it back.
	 */
	private Long mQueryPoint = null;
	
	private  int pageSize =10;
	
	/**
	 * Offset of the last reply page requested, a multiple of pageSize.
	 */
	private  int mStartIndex = 0;
	
	/**
	 * Set true when a reply page is requested and false when either reply callback arrives;
	 * onLoadmore skips while it is true, so load-more never starts a second page request before
	 * the first answers.
	 */
	private boolean isCallApi = false;
	
	private RelativeLayout topBarLayout;
	
	private TextView tvTitle;
	
	private ImageView ivRight;
	
	private Button btnFinish;
	
	private Button btnRight;
	
	private LinearLayout bottomLinear;
	
	private ImageView userImg;
	
	private FreeTextView userNameText;
	
	private FreeTextView postTimeText;
	
	private FreeTextView commentText;

	private FreeTextView likeCountText;
	
	private FreeTextView commentCountText;
	
	private ImageView likeStatusBtn;

	private  View editView;
	
	private ImageView sendIconImg;
	
	private EditText sendEditText;
	
	private  RelativeLayout sendCommentBtn;
	
	private  FreeLayout photoLayout;
	
	/**
	 * Holds the grid last added by setPhotoWall so that onDestroyView can release it.
	 */
	private  BasePhotoView photoView;
	
	private  RecyclerView contentRecyclerView;
	
	private  SpringView springView;
	
	private FeedReplyListAdapter feedReplyListAdapter;

	private  View rootView;
	
	private TopicPresenter feedDetailPresenter;
	
	/**
	 * Null until queryTopicByIdSuccess runs; until then the like and send handlers do nothing.
	 */
	private TopicModel mTopicModel;
	
	private TextView leftText;

	private FeedUserView mFeedUserView;
	
	private FeedPhotoView mFeedPhotoView;

	/**
	 * Packs the values into the arguments so they are read back in onCreate; clickPosition comes
	 * back to the target fragment when this view is destroyed.
	 */
	public  static FeedDetailFragment newInstance( String userId,String userName,String userImg,String topicId,int clickPosition){
		FeedDetailFragment fragment = new FeedDetailFragment();
		Bundle bundle = new  Bundle();
		bundle.putString(BUNDLE_KEY_USER_ID, userId);
		bundle.putString(BUNDLE_KEY_USER_NAME, userName);
		bundle.putString(BUNDLE_KEY_USER_IMG, userImg);
		bundle.putString(BUNDLE_KEY_TOPIC_ID, topicId);
		bundle.putInt(BUNDLE_KEY_CLICK_POSITION, clickPosition);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int setTheme() {
		return R.style.RenderStatusBarDialog;
	}


	/**
	 * Returns the view inflated in onCreateView, so it is null before that runs.
	 */
	@Override
	protected View setRootView() {
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle!=null){
			// These three reads have no default, so a missing key leaves the field null, unlike
			// topicId and the click position below.
			mUserId = getArguments().getString(BUNDLE_KEY_USER_ID);
			mUserName = getArguments().getString(BUNDLE_KEY_USER_NAME);
			mUserPic = getArguments().getString(BUNDLE_KEY_USER_IMG);
			topicId = bundle.getString(BUNDLE_KEY_TOPIC_ID,"0");
			mClickPosition = bundle.getInt(BUNDLE_KEY_CLICK_POSITION,0);
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_feeds_detail, container, false);
		// The header views come from a FeedUserView built in code, not from the inflated layout;
		// these fields alias its children so the topic callbacks can fill them.
		mFeedUserView  = new FeedUserView(getActivity());
		userImg = mFeedUserView.avatar;
		userNameText = mFeedUserView.nameText;
		postTimeText = mFeedUserView.subText;
		commentText = mFeedUserView.bodyText;
		likeCountText = mFeedUserView.badgeText;
		likeStatusBtn = mFeedUserView.badgeIcon;

		// Like clicks pass through setButtonClickEvent, so at most one click in each 500 ms window
		// reaches the handler.
		Subscription subscriptionLike = setButtonClickEvent(likeStatusBtn).subscribe(new Observer<Void>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(Void aVoid) {
				handleLikeClick(aVoid);
			}

			// Acts only once the topic is loaded and a user id is set; the current praise flag
			// picks unlike or like, and the icon and count change only when the presenter reports
			// success.
			public  void handleLikeClick(Void aVoid){
				if (mTopicModel!=null&&mUserId.length()!=0&&topicId!=null&&feedDetailPresenter!=null) {
					if (mTopicModel.praise){
						feedDetailPresenter.unlikeTopic(topicId);
					}else {
						feedDetailPresenter.likeTopic(topicId);
					}
					onCompleted();
				}
			}
		});

		// Kept in compositeSubscription so that onDestroyView clears it along with the other
		// subscriptions.
		compositeSubscription.add(subscriptionLike);
		mFeedPhotoView = new FeedPhotoView(getActivity());
		commentCountText = mFeedPhotoView.label;
		photoLayout = mFeedPhotoView.innerLayout;
		topBarLayout = (RelativeLayout) rootView.findViewById(R.id.topBar);
		tvTitle = (TextView) topBarLayout.findViewById(R.id.titleText);
		ivRight = (ImageView) topBarLayout.findViewById(R.id.rightImg);
		btnRight = (Button) topBarLayout.findViewById(R.id.rightBtn);
		tvTitle.setText(getString(R.string.feed_detail_title));
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		tvTitle.setTextColor(getResources().getColor(R.color.text_yellow));
		leftText = (TextView) topBarLayout.findViewById(R.id.leftText);
		leftText.setText(getResources().getString(R.string.back));
		leftText.setTypeface(Typeface.DEFAULT_BOLD);
		leftText.setTextColor(getResources().getColor(R.color.text_yellow));
		leftText.setVisibility(View.VISIBLE);
		btnFinish = (Button) topBarLayout.findViewById(R.id.leftBtn);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		editView = rootView.findViewById(R.id.bottomBar);
		bottomLinear = (LinearLayout) rootView.findViewById(R.id.bottomLinear);
		bottomLinear.setBackgroundColor(Color.TRANSPARENT);
		sendEditText = (EditText)editView.findViewById(R.id.sendUserEditText);
		sendIconImg = (ImageView) editView.findViewById(R.id.sendImg);
		sendCommentBtn = (RelativeLayout) editView.findViewById(R.id.sendCommentBtn);

		Subscription subscriptionSend = setButtonClickEvent(sendCommentBtn).subscribe(new Observer<Void>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(Void aVoid) {
				handleSendClick(aVoid);
			}

			// Empty text sends nothing; the field is cleared only in replyCommentSuccess, so after
			// a failed send the typed text is still there for a retry.
			public  void  handleSendClick(Void aVoid){
				if (mTopicModel!=null&&mUserId.length()!=0&&topicId!=null&&feedDetailPresenter!=null&&sendEditText!=null) {
					String sendReplyText = sendEditText.getText().toString();
					if (sendReplyText!=null&&sendReplyText.length()!=0){
						feedDetailPresenter.replyComment(topicId,sendReplyText);
						onCompleted();
					}
				}
			}
		});

		compositeSubscription.add(subscriptionSend);

		if (mFeedUserView != null && mFeedPhotoView != null) {
			// The adapter receives both header views; without either of them no adapter is made
			// and the list is left without one.
			feedReplyListAdapter = new FeedReplyListAdapter(getContext(),mFeedUserView,mFeedPhotoView);
		}
		contentRecyclerView = (RecyclerView) rootView.findViewById(R.id.feesRecyclerView);
		contentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Adds dimens_10 pixels above each row except the first two.
		contentRecyclerView.addItemDecoration(new MessageItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_10)));
		if (feedReplyListAdapter!=null){
			contentRecyclerView.setAdapter(feedReplyListAdapter);
		}
		springView = (SpringView) rootView.findViewById(R.id.feedSpringView);
		springView.setType(SpringView.Type.FOLLOW);
		springView.setFooter(new MeituanFooter(getContext(), ServerConfig.defaultIconPair));
		springView.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadmore() {
				 // Each load-more that sends a request moves the offset forward one page (0, 10, 20 with pageSize 10).
				 // The reply callbacks step it back by pageSize when a page comes back empty or
				 // fails, so a retry asks for the same offset again.
				if (feedDetailPresenter!=null&&topicId!=null&&!isCallApi){
					mStartIndex += pageSize;
					feedDetailPresenter.loadTopicReplies(topicId,mQueryPoint,mStartIndex,pageSize);
					isCallApi = true;
				}
			}
		});
		// Created only when missing; onDestroyView sets it back to null, so a recreated view gets
		// a new presenter.
		if (feedDetailPresenter==null){
			feedDetailPresenter = new TopicPresenter(this);
		}
		// The first page always starts at offset 0, and setting isCallApi blocks load-more until
		// that page's callback arrives.
		mStartIndex = 0;
		feedDetailPresenter.loadTopicReplies(topicId,mQueryPoint,mStartIndex,pageSize);
		isCallApi = true;
		feedDetailPresenter.loadTopicDetail(topicId);
		return rootView;
	}

	/**
	 * Reports the topic's final comment count, like count and like status, with the click
	 * position, by calling the target's onActivityResult directly with RESULT_OK; nothing is sent
	 * if the topic never loaded or no target was set.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Fragment target = getTargetFragment();
		if (mTopicModel!=null&&target!=null){
			Intent intent = new Intent();
			intent.putExtra("updateCommentCount", mTopicModel.comments);
			intent.putExtra("updateLikeCount", mTopicModel.praises);
			intent.putExtra("updateLikeStatus",mTopicModel.praise);
			intent.putExtra("updatePosition",mClickPosition);
			target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		}
		// Clearing unsubscribes the click and photo-wall streams, so their callbacks no longer
		// touch the views released below.
		if (compositeSubscription!=null){
			compositeSubscription.clear();
		}
		compositeSubscription = null;
		ViewUtils.releaseView(rootView);
		ViewUtils.releaseView(tvTitle);
		ViewUtils.releaseView(leftText);
		ViewUtils.releaseView(ivRight);
		ViewUtils.releaseView(btnFinish);
		ViewUtils.releaseView(btnRight);
		ViewUtils.releaseView(topBarLayout);
		ViewUtils.releaseView(bottomLinear);
		if (mFeedUserView!=null){
			mFeedUserView.release();
		}
		ViewUtils.releaseView(mFeedUserView);
		ViewUtils.releaseView(userImg);
		ViewUtils.releaseView(userNameText);
		ViewUtils.releaseView(postTimeText);
		ViewUtils.releaseView(commentText);
		if (mFeedPhotoView!=null){
			mFeedPhotoView.release();
		}
		ViewUtils.releaseView(mFeedPhotoView);
		ViewUtils.releaseView(photoLayout);
		ViewUtils.releaseView(commentCountText);
		ViewUtils.releaseView(likeCountText);
		ViewUtils.releaseView(likeStatusBtn);
		if (photoView!=null){
			photoView.release();
		}
		ViewUtils.releaseView(photoView);
		ViewUtils.releaseView(editView);
		ViewUtils.releaseView(sendIconImg);
		ViewUtils.releaseView(sendCommentBtn);
		ViewUtils.releaseView(sendEditText);
		if (feedReplyListAdapter!=null){
			feedReplyListAdapter.release();
		}
		feedReplyListAdapter = null;
		ViewUtils.releaseView(contentRecyclerView);
		ViewUtils.releaseView(springView);
		mUserName =null;
		mUserId = null;
		mUserPic = null;
		mTopicModel = null;
		if (feedDetailPresenter!=null){
			feedDetailPresenter.release();
		}
		feedDetailPresenter = null;
	}

	//--------------------------------Topic Interface---------------------------
	@Override
	public void queryTopicByIdSuccess(TopicModel topicModel) {
         // Stores the topic for the like, reply and teardown paths, then fills each header view
         // only if it still exists.
         mTopicModel = topicModel;
		if (userImg!=null){
			// Appends an image query to the avatar address: headpic "a" gives
			// "a?imageView2/0/w/350/format/jpg".
			String img= String.format("%s%s%d%s%s",mTopicModel.headpic,"?imageView2/0/w/", 350, "/format/", "jpg");
			ImageLoader.display(getContext(), img, R.mipmap.icon_geren_moren_me4, userImg, false, false);
		}
		if (userNameText!=null){
			userNameText.setText(mTopicModel.nickname);
		}
		if (commentText!=null){
			commentText.setText(mTopicModel.content);
		}
		if (commentCountText!=null){
			commentCountText.setText(getString(R.string.leave_message,mTopicModel.comments));
		}
				setLikeStatus(mTopicModel);
		// createTime is read as epoch milliseconds and shown in the device's default time zone,
		// for example "2016-05-03 14:07".
		String topicPostTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mTopicModel.createTime));
		    if (postTimeText!=null){
				postTimeText.setText(topicPostTime);
			}
			ArrayList<String> topicImgList =mTopicModel.images;
			// With no images the photo layout is hidden, yet setPhotoWall still runs; for an empty
			// list createPhotoView yields null, so nothing is added.
			if (topicImgList.size()==0) {
				if (photoLayout == null) return;
				photoLayout.setVisibility(View.GONE);
			}
			setPhotoWall(topicImgList);
	}

	@Override
	public void queryTopicByIdError(int errorCode, String errorMsg) {
		DebugLog.debug("QUERY TOPIC BY ID : "+errorMsg);
		handErrorCode(errorCode,errorMsg);
	}

	@Override
	public void getTopicReplyListSuccess(PageModel model) {
		if (springView!=null){
			springView.onFinishFreshAndLoad();
		}
		isCallApi = false;
		mQueryPoint  = model.queryPoint;
		if (model.elements!=null&&model.elements.size()!=0){
			if (feedReplyListAdapter!=null&&feedReplyListAdapter.comments!=null){
				feedReplyListAdapter.comments.addAll(model.elements);
				feedReplyListAdapter.notifyDataSetChanged();
			}
		}else {
			// An empty page undoes the step made by onLoadmore: after a request at 20 comes back
			// empty the offset returns to 10, and the next load-more asks for 20 again.
			if (mStartIndex!=0){
				mStartIndex = mStartIndex - pageSize;
			}
		}
	}

	@Override
	public void getTopicReplyListError(int errorCode, String errorMsg) {
		if (springView!=null){
			springView.onFinishFreshAndLoad();
		}
		isCallApi = false;
		// A failed request moves the offset back one page like an empty one does, and any offset
		// that is not positive is set to 0.
		if (mStartIndex>0){
			mStartIndex  = mStartIndex - pageSize;
		}else {
			mStartIndex = 0;
		}
		DebugLog.debug("GET TOPIC REPLY LIST : "+errorMsg);
		handErrorCode(errorCode,errorMsg);
	}

	@Override
	public void likeTopicSuccess() {
		if (mTopicModel!=null) {
			mTopicModel.praise = true;
			mTopicModel.praises = mTopicModel.praises  + 1;
			setLikeStatus(mTopicModel);
		}
	}

	@Override
	public void unLikeTopicSuccess() {
		mTopicModel.praise = false;
		mTopicModel.praises = mTopicModel.praises - 1;
		setLikeStatus(mTopicModel);
	}

	@Override
	public void changLikeStatusError(int errorCode, String errorMsg) {
		DebugLog.debug("CHANGE LIKE STATUS ERROR : "+errorMsg);
		handErrorCode(errorCode,errorMsg);
	}

	@Override
	public void replyCommentSuccess(CommentModel commentModel) {
		// The comment count changes only when the adapter and its list exist, but the input field
		// below is cleared after every successful reply.
		if (feedReplyListAdapter!=null&&feedReplyListAdapter.comments!=null){
			// The new reply goes to the top of the list. The displayed comment count is then
			// raised by one.
			feedReplyListAdapter.comments.add(0, commentModel);
			feedReplyListAdapter.notifyDataSetChanged();
			mTopicModel.comments = mTopicModel.comments + 1;
			commentCountText.setText(getString(R.string.leave_message,mTopicModel.comments));
		}
		sendEditText.setText("");
	}

	@Override
	public void replyCommentError(int errorCode, String errorMsg) {
		DebugLog.debug("REPLY COMMENT  ERROR : "+errorMsg);
		handErrorCode(errorCode,errorMsg);
	}


	//---------------------------------PhotoClick Interface-----------------------
	@Override
	public void onPhoItemClick(int position, ArrayList<String> bigImages) {
		PhotoGalleryFragment photoGalleryFragment = PhotoGalleryFragment.newInstance(bigImages, position);
		photoGalleryFragment.show(getChildFragmentManager(), "gallery");
	}

	//-----------------------------element------------------------------
	public class MessageItemDecoration extends RecyclerView.ItemDecoration {

		private int itemSpacing;

		public MessageItemDecoration(int itemSpacinng) {
			this.itemSpacing = itemSpacinng;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
								   RecyclerView parent, RecyclerView.State state) {
			// A view that has no adapter position gives NO_POSITION (-1), which is neither 0 nor
			// 1, so it gets the spacing too.
			int childAdapterPosition = parent.getChildAdapterPosition(view);
			// the first two items get no top spacing
			if (childAdapterPosition == 0 || childAdapterPosition == 1) {

			} else {
				outRect.top = itemSpacing;
			}
		}
	}

	/**
	 * Builds the grid on an io thread, adds it to photoLayout on the main thread, and adds the
	 * subscription to compositeSubscription so teardown can cancel it.
	 */
	private void  setPhotoWall(ArrayList<String> imgUrl){
	   final Activity activity = getActivity();
	   Subscription subscriptionPhoto =   Observable.just(imgUrl).subscribeOn(Schedulers.io()).flatMap(new Func1<ArrayList<String>, Observable<BasePhotoView>>() {
		   @Override
		   public Observable<BasePhotoView> call(ArrayList<String> strings) {
			   return createPhotoView(strings);
		   }

		   // Picks the grid class by image count: one to five map to their own views, six or more
		   // use PhotoViewFive, and zero leaves the result null.
		   public Observable<BasePhotoView> createPhotoView(ArrayList<String> images){
			   BasePhotoView builtView = null;
			   switch (images.size()) {
				   case 1:
					   builtView = new PhotoViewOne(activity, images,FeedDetailFragment.this);
					   break;
				   case 2:
					   builtView = new PhotoViewTwo(activity, images,FeedDetailFragment.this);
					   break;
				   case 3:
					   builtView = new PhotoVIewThree(activity, images,FeedDetailFragment.this);
					   break;
				   case 4:
					   builtView = new PhotoViewFour(activity, images,FeedDetailFragment.this);
					   break;
				   case 5:
					   builtView = new PhotoViewFive(activity, images,FeedDetailFragment.this);
					   break;
				   default:
					   if (images.size() >= 5) {
						   builtView = new PhotoViewFive(activity, images,FeedDetailFragment.this);
					   }
					   break;
					   }
			   return  Observable.just(builtView);
		   }
	   }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BasePhotoView>() {
		   @Override
		   public void onCompleted() {
		   }

		   @Override
		   public void onError(Throwable e) {
			    e.printStackTrace();
			    DebugLog.debug("PHOTO WALL ERROR : "+e.getMessage());
		   }

		   @Override
		   public void onNext(BasePhotoView basePhotoView) {
			      addPhotoView(basePhotoView);
		   }

		   // Returns if photoLayout is gone; otherwise the grid is kept for release, attached, and
		   // only then wired for clicks and told to load its images.
		   public  void addPhotoView(BasePhotoView basePhotoView){
			   if (photoLayout == null) return;
			   if (basePhotoView!=null) {
				   photoView = basePhotoView;
				   photoLayout.addView(basePhotoView);
				   basePhotoView.bindClickListeners();
				   basePhotoView.loadImages();
			   }
			   onCompleted();
		   }
	   });
		compositeSubscription.add(subscriptionPhoto);
	}

	private Observable<Void> setButtonClickEvent(View view){
		// throttleFirst passes the first click of each 500 ms window and drops the rest, which
		// prevents double likes and double sends from quick taps.
		return  com.jakewharton.rxbinding.view.RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS);
	}

	/**
	 * Does nothing if the topic or either like view is missing; otherwise the icon follows the
	 * praise flag and the count text is formatted from praises.
	 */
	private  void setLikeStatus(TopicModel topic){
		if(topic==null||likeCountText==null||likeStatusBtn==null) return;
		if (topic.praise) {
			likeStatusBtn.setImageResource(R.mipmap.pk_zhichi_2);
		} else {
			likeStatusBtn.setImageResource(R.mipmap.pk_zhichi_1);
		}
		likeCountText.setText(getString(R.string.ren, topic.praises));
	}

	private  int  getFreeLayoutLength(int designWidth){
		// This scales a width from a 1080-pixel-wide design to the screen. For example, 540 on a
		// 720-pixel-wide screen gives 540 * 720 / 1080 = 360. The quotient is rounded to the nearest pixel.
		return (int) (0.5f + designWidth *getResources().getDisplayMetrics().widthPixels/1080f);
	}

}
