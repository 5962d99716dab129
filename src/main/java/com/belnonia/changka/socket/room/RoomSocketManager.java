/*
 * Keeps the client's live-room state in one shared instance that the socket service calls back
 * with login, join-room and room-event replies. Each reply becomes an app-local broadcast with
 * action "actionVGearSocket" and a SocketEvent under "socketEvent". Chat, danmu, gift, song-order
 * and join events are first queued in a pending list. A timer started by startBufferTimer moves
 * them into the chat list, capped at 100 entries, and sends one MESSAGE broadcast per batch. Gift
 * names and images come from a goods table loaded from a cached file at construction, and song
 * names from a table that callers fill; release stops the timers and empties both lists.
 */
package com.belnonia.changka.socket.room;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.google.gson.Gson;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChatData;
import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.OrderSongDetailModel;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.socket.MainServiceHandler;
import com.belnonia.changka.socket.util.GsonProvider;
import com.belnonia.changka.socket.command_data_models.OrderSongMessageCDM;
import com.belnonia.changka.socket.command_data_models.RoomCloseLiveCMD;
import com.belnonia.changka.socket.command_data_models.RoomGIftCDM;
import com.belnonia.changka.socket.command_data_models.RoomMessageCDM;
import com.belnonia.changka.socket.command_data_models.S2C_JoinRoomResponseCDM;
import com.belnonia.changka.socket.command_data_models.S2C_LoginWithTokenResponseCDM;
import com.belnonia.changka.socket.command_data_models.S2C_RoomEventNotificationCDM;
import com.belnonia.changka.socket.dataModel.RoomEvent;
import com.belnonia.changka.socket.dataModel.room_event_data_models.BaseRoomEventDM;
import com.belnonia.changka.socket.dataModel.room_event_data_models.CloseLiveDM;
import com.belnonia.changka.socket.dataModel.room_event_data_models.GiftDM;
import com.belnonia.changka.socket.dataModel.room_event_data_models.MessageDM;
import com.belnonia.changka.socket.dataModel.room_event_data_models.OrderSongDM;
import com.belnonia.changka.ui.activity.VGearLiveBaseActivity;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.GiftUtil.DanMuGiftModel;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Callback target of MainServiceHandler that turns server JSON into local broadcasts and queues
 * chat entries for the buffer timer.
 */
public class RoomSocketManager implements MainServiceHandler.MainServiceListener {
	/**
	 * Set to null by release, so the next getInstance call builds a fresh manager and reloads
	 * colours, join messages and the gift cache.
	 */
	private static RoomSocketManager instance = null;

	/**
	 * Guards chatList; it is public so code reading getChatList can synchronize on the same object
	 * while iterating.
	 */
	public static final Object chatListLock = new Object();
	/**
	 * Guards pendingChatList, which socket callbacks write and the timer drains.
	 */
	private final static Object pendingListLock = new Object();

	/**
	 * Upper bound on chatList after each timer merge; the oldest entries beyond it are dropped.
	 */
	private final int maxChatCount = 100;

	/**
	 * The one running buffer timer; startBufferTimer replaces it and release cancels it.
	 */
	private Subscription bufferSubscription;
	/**
	 * Gift definitions keyed by goods code, used to name gift messages and to pick the image or
	 * GIF shown for a gift.
	 */
	private Hashtable<String, GoodsModel> goodsByCode = new Hashtable<>();
	/**
	 * Song definitions keyed by id, used to name ordered songs; nothing here fills it, so it is
	 * filled through the reference that getShowSongsById returns.
	 */
	private Hashtable<String, ShowSongModel> showSongsById = new Hashtable<>();
	/**
	 * Chat history the UI shows, appended only by the buffer timer under chatListLock.
	 */
	private ArrayList<ChatData> chatList = new ArrayList<>();
	/**
	 * Entries built by onRoomEvent that wait for the next timer tick.
	 */
	private ArrayList<ChatData> pendingChatList = new ArrayList<>();
	/**
	 * Seven text colours; onRoomEvent draws an index from 0 to 6, one per colour.
	 */
	private ArrayList<Integer> chatColors = new ArrayList<>();
	/**
	 * Holds the gift-cache load and the buffer timer so release can cancel both at once.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();
	/**
	 * Four localized join greetings; a JOIN_ROOM event picks one at random.
	 */
	private ArrayList<String> joinMessages = new ArrayList<>();

	/**
	 * Fills the colour and greeting tables, then starts an asynchronous load of the cached gift
	 * list.
	 */
	public RoomSocketManager() {
		this.chatColors.add(Color.rgb(255, 189, 189));
		this.chatColors.add(Color.rgb(255, 220, 189));
		this.chatColors.add(Color.rgb(255, 255, 189));
		this.chatColors.add(Color.rgb(222, 255, 189));
		this.chatColors.add(Color.rgb(186, 228, 215));
		this.chatColors.add(Color.rgb(145, 200, 228));
		this.chatColors.add(Color.rgb(198, 168, 225));

		joinMessages.add(ChangKaApplication
				.getInstance()
				.getResources()
				.getString(R.string.join_room_message_0));

		joinMessages.add(ChangKaApplication
				.getInstance()
				.getResources()
				.getString(R.string.join_room_message_1));

		joinMessages.add(ChangKaApplication
				.getInstance()
				.getResources()
				.getString(R.string.join_room_message_2));

		joinMessages.add(ChangKaApplication
				.getInstance()
				.getResources()
				.getString(R.string.join_room_message_3));

		// The cache is read only if giftData.bin exists in the users directory; otherwise
		// goodsByCode starts empty.
		File file = new File(ServerConfig.getUsersDir() + File.separator + "giftData.bin");
		if (file.exists()) {
			// Reading and unmarshalling run on the io scheduler and the table is filled on the
			// main thread. Gift events handled before this finishes may find no entry and fall
			// back to the default title with no image.
			subscriptions.add(Observable.just("")
					.flatMap(new Func1<String, Observable<Object>>() {
						@Override
						public Observable<Object> call(String s) {
							// Raw parcel bytes of a GiftListModel, turned back into an object with
							// its CREATOR.
							byte[] data = ParcelFileUtils.readBytes(ServerConfig.getUsersDir(), "giftData.bin");
							return Observable.just(ParcelFileUtils.unmarshall(data, GiftListModel.CREATOR));
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Object>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable throwable) {
							throwable.printStackTrace();
						}

						@Override
						public void onNext(Object object) {
							// Each gift is stored by its code; a repeated code keeps the last gift
							// read.
							GiftListModel giftListModel = (GiftListModel) object;
							for (GoodsModel model : giftListModel.gifts) {
								goodsByCode.put(model.code, model);
							}
							this.onCompleted();
						}
					}));
		}
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static RoomSocketManager getInstance() {
		if (instance == null) {
			instance = new RoomSocketManager();
		}

		return instance;
	}

	/**
	 * Returns the live list, not a copy; hold chatListLock while reading it, because the timer
	 * thread changes it.
	 */
	public ArrayList<ChatData> getChatList() {
		return this.chatList;
	}

	/**
	 * Live table; changes made through it affect how later gift events are labelled.
	 */
	public Hashtable<String, GoodsModel> getGoodsByCode() {
		return this.goodsByCode;
	}

	/**
	 * Live table; entries put here supply song names for ORDER_SONG events.
	 */
	public Hashtable<String, ShowSongModel> getShowSongsById() {
		return this.showSongsById;
	}

	@Override
	public void onLoginWithTokenResponse(MainServiceHandler handler, S2C_LoginWithTokenResponseCDM s2C_loginWithTokenResponseCDM) {
		// Result code 0 means the token login succeeded; any other code sends no broadcast.
		if (s2C_loginWithTokenResponseCDM.getResultCode() == 0) {
			Intent intent = new Intent("actionVGearSocket");
			intent.setPackage(ChangKaApplication.getInstance().getPackageName());
			Bundle bundle = new Bundle();

			bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.SOCKET_LOGIN_SUCCESS);

			intent.putExtras(bundle);
			ChangKaApplication.getInstance().sendBroadcast(intent);
		}
	}

	/**
	 * Broadcasts success or failure of joining a room; both outcomes send exactly one broadcast.
	 */
	@Override
	public void onJoinRoomResponse(MainServiceHandler handler, S2C_JoinRoomResponseCDM s2C_joinRoomResponseCDM) {
		Intent intent = new Intent("actionVGearSocket");
		intent.setPackage(ChangKaApplication.getInstance().getPackageName());
		Bundle bundle = new Bundle();

		// On failure the server's non-zero code goes along under "socketJoinRoomErrorCode" for the
		// receiver to inspect.
		if (s2C_joinRoomResponseCDM.getResultCode() == 0) {
			bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.SOCKET_JOIN_ROOM_SUCCESS);

			intent.putExtras(bundle);
		} else {
			bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.SOCKET_JOIN_ROOM_FAIL);
			bundle.putInt("socketJoinRoomErrorCode", s2C_joinRoomResponseCDM.getResultCode());

			intent.putExtras(bundle);
		}

		ChangKaApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * 房间事件
	 */
	@Override
	public void onRoomEvent(MainServiceHandler handler, String s) {
		// The message is parsed once as a generic notification to read the event type; cases with
		// extra fields parse the same string again into their own command class.
		S2C_RoomEventNotificationCDM s2C_roomEventCMD;
		Gson gson = GsonProvider.getInstance().getGson();
		Intent intent;
		Bundle bundle;

		s2C_roomEventCMD = gson.fromJson(s, S2C_RoomEventNotificationCDM.class);
		// The event type is used as an ordinal of RoomEventType, so the server's numbering must
		// follow the enum's declaration order; a number outside the enum is ignored before any
		// case runs.
		int eventTypeIndex = s2C_roomEventCMD.getData().getEventType();
		if (eventTypeIndex < 0 || eventTypeIndex >= RoomEvent.RoomEventType.values().length) {
			return;
		}
		RoomEvent.RoomEventType eventType = RoomEvent.RoomEventType.values()[eventTypeIndex];

		// One colour is drawn per event and shared by whichever chat entry the case builds; for
		// example Math.random() of 0.93 gives 6.51, truncated to 6, the last of the seven colours.
		int chatColorIndex = (int) (Math.random() * 7);

		switch (eventType) {
			/**
			 * 开始房间
			 */
			case OPEN_LIVE:
				intent = new Intent("actionVGearSocket");
				intent.setPackage(ChangKaApplication.getInstance().getPackageName());
				bundle = new Bundle();
				bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.OPEN_LIVE);
				intent.putExtras(bundle);
				ChangKaApplication.getInstance().sendBroadcast(intent);
				break;

			/**
			 * 关闭房间
			 */
			case CLOSE_LIVE:
				RoomCloseLiveCMD roomCloseLiveCMD;
				CloseLiveDM closeLiveDM;
				// Re-parsed so the close payload can go into the broadcast as a Parcelable.
				roomCloseLiveCMD = gson.fromJson(s, RoomCloseLiveCMD.class);
				closeLiveDM = roomCloseLiveCMD.getData();

				intent = new Intent("actionVGearSocket");
				intent.setPackage(ChangKaApplication.getInstance().getPackageName());
				bundle = new Bundle();
				bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.CLOSE_LIVE);
				bundle.putParcelable("closeLiveData", closeLiveDM);
				intent.putExtras(bundle);
				ChangKaApplication.getInstance().sendBroadcast(intent);
				break;

			/**
			 * 用户加入房间
			 */
			case JOIN_ROOM:
				BaseRoomEventDM roomJoinDM;
				SimpleUserModel simpleUserModel;
				int random;
				ChatData chatData;

				// Join events carry only the base fields, so the generic parse already holds the
				// user's name, id and head picture.
				roomJoinDM = s2C_roomEventCMD.getData();
				simpleUserModel = new SimpleUserModel();
				simpleUserModel.uname = roomJoinDM.getUserName();
				simpleUserModel.uid = roomJoinDM.getUid();
				simpleUserModel.headpic = roomJoinDM.getHeadPic();

				synchronized (pendingListLock) {
					// Math.random() * 4 truncates to 0–3, an index into the four join greetings.
					random = (int) (Math.random() * 4);

					if (joinMessages == null || random > joinMessages.size()) {
						break;
					}

					// The greeting is shown as a SYSTEM entry with an empty head picture under the
					// joining user's id and name.
					chatData = new ChatData();
					chatData.setMessageType(ChatData.MessageType.SYSTEM);
					chatData.setUid(simpleUserModel.uid);
					chatData.setUserName(simpleUserModel.uname);
					chatData.setContent(joinMessages.get(random));
					chatData.setHeadPic("");

					if (chatColors != null || chatColorIndex <= chatColors.size()) {
						chatData.setChatTextColor(chatColors.get(chatColorIndex));
					}

					// Queued for the buffer timer; the JOIN_ROOM broadcast below carries only the
					// user, not the greeting.
					pendingChatList.add(chatData);
				}

				intent = new Intent("actionVGearSocket");
				intent.setPackage(ChangKaApplication.getInstance().getPackageName());
				bundle = new Bundle();
				bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.JOIN_ROOM);
				bundle.putParcelable("joinUserData", simpleUserModel);
				intent.putExtras(bundle);
				ChangKaApplication.getInstance().sendBroadcast(intent);
				break;

			/**
			 * 用户离开房间
			 */
			case EXIT_ROOM:
				BaseRoomEventDM roomExitDM;
				SimpleUserModel exitUserModel;

				// Leaving users are reported only by broadcast; nothing is added to the chat
				// queues.
				roomExitDM = s2C_roomEventCMD.getData();
				exitUserModel = new SimpleUserModel();
				exitUserModel.uname = roomExitDM.getUserName();
				exitUserModel.uid = roomExitDM.getUid();
				exitUserModel.headpic = roomExitDM.getHeadPic();

				intent = new Intent("actionVGearSocket");
				intent.setPackage(ChangKaApplication.getInstance().getPackageName());
				bundle = new Bundle();
				bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.LEAVE_ROOM);
				bundle.putParcelable("leaveUserData", exitUserModel);
				intent.putExtras(bundle);
				ChangKaApplication.getInstance().sendBroadcast(intent);
				break;

			/**
			 * 普通消息
			 */
			case NORMAL_CHAT:
				MessageDM messageDM;
				RoomMessageCDM roomMessageCDM;

				// Re-parsed as RoomMessageCDM to get the message content.
				roomMessageCDM = gson.fromJson(s, RoomMessageCDM.class);

				messageDM = roomMessageCDM.getData();

				// Here the entry is built, queued and broadcast all while holding pendingListLock,
				// so a timer drain cannot run in the middle of this.
				synchronized (pendingListLock) {
					chatData = new ChatData();
					chatData.setMessageType(ChatData.MessageType.NORMAL);
					chatData.setUid(messageDM.getUid());
					chatData.setUserName(messageDM.getUserName());
					chatData.setContent(messageDM.getContent());
					chatData.setHeadPic(messageDM.getHeadPic());

					if (chatColors != null || chatColorIndex <= chatColors.size()) {
						chatData.setChatTextColor(chatColors.get(chatColorIndex));
					}

					// The same ChatData is both queued for chatList and sent in the MESSAGE
					// broadcast under "normalMessageData".
					pendingChatList.add(chatData);

					intent = new Intent("actionVGearSocket");
					intent.setPackage(ChangKaApplication.getInstance().getPackageName());
					bundle = new Bundle();
					bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.MESSAGE);
					bundle.putParcelable("normalMessageData", chatData);
					intent.putExtras(bundle);
					ChangKaApplication.getInstance().sendBroadcast(intent);
				}
				break;

			/**
			 * 弹幕
			 */
			case DANMU_CHAT:
				// Danmu uses the same message shape as normal chat but is marked DANMU and sent
				// under "danmuMessageData".
				roomMessageCDM = gson.fromJson(s, RoomMessageCDM.class);

				messageDM = roomMessageCDM.getData();

				chatData = new ChatData();
				chatData.setMessageType(ChatData.MessageType.DANMU);
				chatData.setUid(messageDM.getUid());
				chatData.setUserName(messageDM.getUserName());
				chatData.setContent(messageDM.getContent());
				chatData.setHeadPic(messageDM.getHeadPic());

				if (chatColors != null || chatColorIndex <= chatColors.size()) {
					chatData.setChatTextColor(chatColors.get(chatColorIndex));
				}

				synchronized (pendingListLock) {
					pendingChatList.add(chatData);
				}

				intent = new Intent("actionVGearSocket");
				intent.setPackage(ChangKaApplication.getInstance().getPackageName());
				bundle = new Bundle();
				bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.DANMU);
				bundle.putParcelable("danmuMessageData", chatData);
				intent.putExtras(bundle);
				ChangKaApplication.getInstance().sendBroadcast(intent);

				break;

			/**
			 * 礼物
			 */
			case SEND_GIFT:
				RoomGIftCDM roomGIftCDM;
				GiftDM giftDM;
				ChatData giftChatData;
				DanMuGiftModel danMuGiftModel;
				// Fallback gift text used when the goods code is not in goodsByCode; formatting
				// with "%s" leaves the string unchanged.
				String defaultSentToHostTitle = String.format("%s", ChangKaApplication
						.getInstance()
						.getResources()
						.getString(R.string.vgear_live_sent_to_host_title_default));

				roomGIftCDM = gson.fromJson(s, RoomGIftCDM.class);
				giftDM = roomGIftCDM.getData();

				giftChatData = new ChatData();
				giftChatData.setMessageType(ChatData.MessageType.SYSTEM);
				giftChatData.setUid(giftDM.uid);
				giftChatData.setUserName(giftDM.uname);

				// A known code produces the sent-to-host title followed directly by the gift's
				// name, with no separator.
				if (this.goodsByCode != null && this.goodsByCode.containsKey(giftDM.goodsCode)) {
					String sentToHostTitle;
					sentToHostTitle = String.format("%s%s", ChangKaApplication
							.getInstance()
							.getResources()
							.getString(R.string.vgear_live_sent_to_host_title), this.goodsByCode.get(giftDM.goodsCode).name);
					giftChatData.setContent(sentToHostTitle);
				} else {
					giftChatData.setContent(defaultSentToHostTitle);
				}

				giftChatData.setHeadPic(giftDM.headpic);

				if (chatColors != null || chatColorIndex <= chatColors.size()) {
					giftChatData.setChatTextColor(chatColors.get(chatColorIndex));
				}

				synchronized (pendingListLock) {
					pendingChatList.add(giftChatData);
				}

				// Gift animation data sent to the UI, apart from the SYSTEM chat line queued
				// above.
				danMuGiftModel = new DanMuGiftModel();
				danMuGiftModel.uid = giftDM.uid;
				danMuGiftModel.uname = giftDM.uname;
				danMuGiftModel.headpic = giftDM.headpic;
				danMuGiftModel.hitCount = giftDM.hitCount;
				danMuGiftModel.ticket = giftDM.ticket;
				danMuGiftModel.goodsCode = giftDM.goodsCode;
				// Joins sender and gift code, for example uid 42 and code G7 give "42_G7", so
				// repeated sends of one gift by one user share a key.
				danMuGiftModel.giftKey = String.format("%s_%s", giftDM.uid, giftDM.goodsCode);

				// Image URL and name stay unset when the code is unknown.
				if (this.goodsByCode != null && this.goodsByCode.containsKey(giftDM.goodsCode)) {
					danMuGiftModel.imgUrl = this.goodsByCode.get(giftDM.goodsCode).imgUrl;
					danMuGiftModel.name = this.goodsByCode.get(giftDM.goodsCode).name;
				}

				/**
				 * 判断是否是动态图礼物
				 */
				boolean isGif = false;
				if (this.goodsByCode != null && this.goodsByCode.containsKey(giftDM.goodsCode)) {
					GoodsModel goodsModel;
					goodsModel = this.goodsByCode.get(giftDM.goodsCode);
					// A non-empty gifUrl marks an animated gift: its URL is copied, and the
					// broadcast becomes GIF_GIFT instead of DANMU_GIFT.
					if (!goodsModel.gifUrl.isEmpty()) {
						isGif = true;
						danMuGiftModel.gifUrl = goodsModel.gifUrl;
					}
				}

				intent = new Intent("actionVGearSocket");
				intent.setPackage(ChangKaApplication.getInstance().getPackageName());
				bundle = new Bundle();

				if (isGif) {
					bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.GIF_GIFT);
				} else {
					bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.DANMU_GIFT);
				}

				bundle.putParcelable("danmuGiftData", danMuGiftModel);
				intent.putExtras(bundle);
				ChangKaApplication.getInstance().sendBroadcast(intent);

				break;

			/**
			 * 点歌
			 */
			case ORDER_SONG:
				OrderSongMessageCDM orderSongMessageCDM;
				OrderSongDM orderSongDM;
				ChatData orderSongChatData;
				// Song label used when the ordered song id is not in showSongsById.
				String defaultOrderSong = ChangKaApplication
						.getInstance()
						.getResources()
						.getString(R.string.vgear_order_song_default);

				orderSongMessageCDM = gson.fromJson(s, OrderSongMessageCDM.class);
				orderSongDM = orderSongMessageCDM.getData();

				orderSongChatData = new ChatData();
				orderSongChatData.setMessageType(ChatData.MessageType.SYSTEM);
				orderSongChatData.setUid(orderSongDM.getUid());
				orderSongChatData.setUserName(orderSongDM.getUserName());

				if (this.showSongsById != null && this.showSongsById.containsKey(orderSongDM.ssid)) {
					// A known song is wrapped in corner brackets, for example a song named Moon
					// becomes 『Moon』.
					defaultOrderSong = String.format("%s%s%s", "『", this.showSongsById.get(orderSongDM.ssid).name, "』");
				}

				// Chat text is the first split string, the song label, the second split string,
				// then the requester's own message.
				String orderSong = String.format("%s%s%s%s", ChangKaApplication
						.getInstance()
						.getResources()
						.getString(R.string.vgear_order_spilt_1), defaultOrderSong, ChangKaApplication
						.getInstance()
						.getResources()
						.getString(R.string.vgear_order_spilt_2), orderSongDM.content);
				orderSongChatData.setContent(orderSong);
				orderSongChatData.setHeadPic(orderSongDM.getHeadPic());

				if (chatColors != null || chatColorIndex <= chatColors.size()) {
					orderSongChatData.setChatTextColor(chatColors.get(chatColorIndex));
				}

				synchronized (pendingListLock) {
					pendingChatList.add(orderSongChatData);
				}

				// Detail model for the UI, built from the chat entry just queued.
				OrderSongDetailModel orderSongDetailModel = new OrderSongDetailModel();
				orderSongDetailModel.orderUserName = orderSongChatData.getUserName();
				orderSongDetailModel.orderUserId = orderSongChatData.getUid();
				orderSongDetailModel.orderUserPic = orderSongChatData.getHeadPic();
				orderSongDetailModel.orderSongId = orderSongDM.ssid;
				// Holds the bracketed song name, or the default label when the id is unknown.
				orderSongDetailModel.orderSongName = defaultOrderSong;
				orderSongDetailModel.orderSongDescription = orderSongChatData.getContent();

				intent = new Intent("actionVGearSocket");
				intent.setPackage(ChangKaApplication.getInstance().getPackageName());
				bundle = new Bundle();
				bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.ORDER_SONG);
				bundle.putParcelable("orderSongData", orderSongDetailModel);
				intent.putExtras(bundle);
				ChangKaApplication.getInstance().sendBroadcast(intent);

				break;
			default:
				break;
		}
	}

	/**
	 * Starts or restarts the timer that moves pending entries into chatList; it must be running
	 * for queued chat to reach the list.
	 */
	public void startBufferTimer() {
		synchronized (this) {
			// Any earlier timer is cancelled first so only one timer drains the queue.
			if (this.bufferSubscription != null) {
				this.bufferSubscription.unsubscribe();
				this.bufferSubscription = null;
			}

			// Emits at once and then every 800 ms on RxJava's default interval scheduler, so
			// merging and broadcasting run off the main thread.
			this.bufferSubscription = Observable
					.interval(0L, 800L, TimeUnit.MILLISECONDS)
					.subscribe(new Action1<Long>() {

						@Override
						public void call(Long aLong) {
							onTick(aLong);
						}

						public void onTick(Long timerCount) {
							if (chatList == null) {
								return;
							}

							// Ticks with nothing queued return early, so an idle room sends no
							// MESSAGE broadcasts.
							if (pendingChatList.isEmpty()) {
								return;
							}

							// pendingChatList is copied and cleared under its own lock before
							// chatListLock is taken; the two locks are never held together.
							ArrayList<ChatData> batch;
							// Copying and clearing in one locked step means entries queued during
							// the merge wait for the next tick instead of being lost or added
							// twice.
							synchronized (pendingListLock) {
								batch = new ArrayList<>(pendingChatList);
								pendingChatList.clear();
							}

							synchronized (chatListLock) {
								DebugLog.buildMessage("BufferTimerTask: %d 筆資料", batch.size());

								chatList.addAll(batch);
								// Trims from the front to keep the newest 100; for example 103
								// entries give removeCount 3, and the three oldest are removed.
								if (chatList.size() >= maxChatCount) {
									int removeCount = chatList.size() - maxChatCount;
									ArrayList<ChatData> removeList = new ArrayList<>();
									for (int index = 0; index < removeCount; index++) {
										removeList.add(chatList.get(index));
									}
									for (ChatData model : removeList) {
										chatList.remove(model);
									}
								}
							}

							// Payload-free MESSAGE broadcast telling receivers to reread chatList;
							// it is sent once per non-empty batch.
							Intent intent = new Intent("actionVGearSocket");
							intent.setPackage(ChangKaApplication.getInstance().getPackageName());
							Bundle bundle = new Bundle();

							bundle.putSerializable("socketEvent", VGearLiveBaseActivity.SocketEvent.MESSAGE);
							intent.putExtras(bundle);
							ChangKaApplication.getInstance().sendBroadcast(intent);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							onBufferError(throwable);
						}

						public void onBufferError(Throwable error) {
							error.printStackTrace();
						}
					});
			// Also tracked in the composite so release cancels it along with the gift-cache load.
			this.subscriptions.add(this.bufferSubscription);
		}
	}

	/**
	 * Tears down the shared instance: it cancels the timer and any pending cache load, then
	 * empties both chat lists, each under its own lock.
	 */
	public void release() {
		// The next getInstance call creates a new manager.
		instance = null;
		synchronized (this) {
			if (this.bufferSubscription != null) {
				this.bufferSubscription.unsubscribe();
			}

			if (this.subscriptions != null) {
				// clear() unsubscribes everything held but leaves the composite usable for later
				// additions.
				this.subscriptions.clear();
			}
		}

		synchronized (chatListLock) {
			if (this.chatList != null) {
				this.chatList.clear();
			}
		}

		synchronized (pendingListLock) {
			if (this.pendingChatList != null) {
				this.pendingChatList.clear();
			}
		}
	}
}
