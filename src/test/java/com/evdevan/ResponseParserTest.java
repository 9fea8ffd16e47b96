package com.evdevan;

import com.evdevan.modle.NoticeEntity;
import com.evdevan.net.ResponseParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The envelope the server sends, read as the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest extends AppTest {

	private static ResponseParser answer(String path, String form) throws Exception {
		Backend.start();
		return new ResponseParser(RuntimeEnvironment.getApplication(),
				new JSONObject(Backend.post(path, form).toJSONString()));
	}

	@Test
	public void readsAListAndAnObjectFromTheEnvelope() throws Exception {
		ResponseParser notices = answer("notice/getNotice", "");
		assertEquals(0, notices.getRespCode().getStatus());
		List<NoticeEntity> list = notices.getGongGao();
		assertFalse(list.isEmpty());
		assertFalse(list.get(0).getNoticeTitle().isEmpty());

		ResponseParser config = answer("user/login/config", "");
		assertEquals(0, config.getRespCode().getStatus());
		assertTrue(config.parseConfig().getXcbj().startsWith("http"));
	}

	@Test
	public void aRefusalCarriesItsStatusAndMessage() throws Exception {
		ResponseParser refused = answer("user/login/autoLogin", "uid=999999");
		assertTrue(refused.getRespCode().getStatus() != 0);
		assertFalse(refused.getRespMessage().isEmpty());
	}
}
