package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lormelix.bo.SipServerConfigResult;
import com.lormelix.parser.GetSipServerConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Remote settings of calls: at login RemoteSetttingHelper asks sip_server_config_url; the
 * parser it uses reads the stand-in server's answer into the values the helper copies into the
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsParserTest {

    @Test
    public void sipServerConfigAnswerReadsIntoTheSettingValues() throws Exception {
        Settings cfg = new Settings();
        cfg.sipHost = "sip.test";
        cfg.sipPort = "5070";
        JSONObject answer = AccountHandlers.sipConfig(cfg, 8443);

        SipServerConfigResult r = new GetSipServerConfigParser().parseJSON(answer.toJSONString());
        assertTrue(r.isSuccess());
        assertEquals("sip.test", r.getSipServer());
        assertEquals("5070", r.getSipServerPort());
        assertEquals(3600, r.getRegistrarExpireTime());
        assertTrue(r.isCallbackEnable() && r.isInnetCallEnabled() && r.isPhoneCallEnabled());
        assertEquals("8443", r.getShopping_port());
    }
}
