/*
 * Base for helpers that send account requests through the SIP chat room. linphoneServiceReady
 * gates each request on a ready service and a registered core. getChatRoomInstance opens a room on
 * the configured chat room server, and getUserRight sends a user-right request without waiting for
 * a reply.
 */
package hk.taldazo.sipstack.message;

import android.app.Activity;

import hk.taldazo.sipstack.config.SipConfiguration;

import org.linphone.LinphoneManager;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;

public class UserRightRequestHelper {

    private final Activity mActivity;
    private final SipConfiguration configuration;

    public UserRightRequestHelper(Activity activity, SipConfiguration configuration) {
        this.configuration = configuration;
        mActivity = activity;
	}

    /**
     * Returns null when the Linphone manager is not instantiated; otherwise a room is created from
     * the core on each call.
     */
    protected LinphoneChatRoom getChatRoomInstance()
    {
        LinphoneChatRoom room;
        if (!LinphoneManager.isInstanciated())
        {
            room = null;
        }
        else
        {
            LinphoneCore lc = LinphoneManager.getLc();
            room = lc.createChatRoom(this.configuration.getSipChatRoomServer());
        }
        return room;
    }
    
    public void getUserRight()
    {

        // Sending is skipped silently when not ready, and nothing is reported to the user.
        if (!linphoneServiceReady())
        {
            return;
        }
        
        LinphoneChatRoom chatRoom = this.getChatRoomInstance();
        if (chatRoom != null)
        {
            chatRoom.sendFeeMessage(TaldazoMessageType.USERRIGHT.toContentType());
        }
    }

    /**
     * True only if the service reports ready and the core is registered; an exception while asking
     * the core counts as not ready.
     */
    protected boolean linphoneServiceReady(){
        if (SipStackService.isReady()){
            try {
                return LinphoneManager.getLc().isRegistered();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
