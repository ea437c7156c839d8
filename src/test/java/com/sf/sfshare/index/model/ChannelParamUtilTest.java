package com.sf.sfshare.index.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.sf.sfshare.index.bean.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The chosen channel is read back after a restart: from the prefs file, not from the in-memory cache. */
@RunWith(RobolectricTestRunner.class)
public class ChannelParamUtilTest {

    @Test
    public void savedChannelSurvivesRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", ChannelParamUtil.getValue(app, "channel_paramkey"));
        Channel c = new Channel();
        c.setName("图书");
        ChannelParamUtil.saveValue(app, "channel_paramkey", new Gson().toJson(c));

        // a new process starts with no loaded SharedPreferences: drop the cache and read the file anew
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        Application restarted = (Application) Class.forName("com.sf.sfshare.util.MyApplication").newInstance();
        ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(android.content.Context.class, app.getBaseContext()));
        Channel read = new Gson().fromJson(ChannelParamUtil.getValue(restarted, "channel_paramkey"), Channel.class);
        assertEquals("图书", read.getName());
    }
}
