package com.belnonia.changka.rong;

import android.os.Bundle;
import android.util.Log;

import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class UnreadCountReceiver implements RongIM.OnReceiveUnreadCountChangedListener{
    @Override
    public void onMessageIncreased(int count) {
        Log.i("MessageUnReadReceiver", "UnReadCount : " + count);
        Bundle bundle = new Bundle();
        bundle.putInt("updateEventKey", 1);
        ObserverManager.getInstance().notify("daChangKaObserverKey", this, bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putInt("updateEventKey", 1);
        ObserverManager.getInstance().notify("myProfileObserverKey", this, bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("updateEventKey", 1);
        ObserverManager.getInstance().notify("notifyMessageObserverKey", this, bundle2);
    }

    public void registerUnreadListener(){
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(this, Conversation.ConversationType.PRIVATE,Conversation.ConversationType.CUSTOMER_SERVICE);
    }
}
