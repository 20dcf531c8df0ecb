/*
 * Tests LoginUser.parse on login replies. A full reply maps onto the getters field by field, with
 * the token taken from "retTokenId". Missing or empty fields fall back: lastAccessDate becomes
 * today in yyyy-MM-dd, an empty xsmc takes userName, and a missing isneedchgpwd or token becomes
 * "". Text that is not JSON throws fastjson's JSONException with a fixed message.
 */
package com.syrotro.yidongyunwang.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoginUserTest {

    @Test
    public void parsesAFullLoginReply() {
        LoginUser user = LoginUser.parse("{\"code\":200,\"message\":\"ok\",\"retTokenId\":\"tk\","
            + "\"companyName\":\"总公司\",\"companyId\":\"C1\",\"xsmc\":\"财务部\",\"retStatus\":true,"
            + "\"logonDate\":\"2024-05-01\",\"lastAccessDate\":\"2024-04-30\",\"userCode\":\"u001\","
            + "\"userName\":\"张三\",\"isneedchgpwd\":\"1\"}");

        assertEquals(200, user.getCode());
        assertEquals("ok", user.getMessage());
        assertEquals("tk", user.getTokenId());
        assertEquals("总公司", user.getCompanyName());
        assertEquals("C1", user.getCompanyId());
        assertEquals("财务部", user.getXsmc());
        assertTrue(user.isRetStatus());
        assertEquals("2024-05-01", user.getLogonDate());
        assertEquals("2024-04-30", user.getLastAccessDate());
        assertEquals("u001", user.getUserCode());
        assertEquals("张三", user.getUserName());
        assertEquals("1", user.getIsneedchgpwd());
    }

    @Test
    public void fallBacksAndBadJson() {
        LoginUser user = LoginUser.parse("{\"xsmc\":\"\",\"userName\":\"李四\"}");
        // The expected date is formatted when the test runs, so it must match the date the parser
        // itself fills in.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), user.getLastAccessDate());
        assertEquals("李四", user.getXsmc());
        assertEquals("", user.getIsneedchgpwd());
        assertEquals("", user.getTokenId());

        // fail() is only reached if parse returns; the catch then checks that the exception
        // carries the parser's own fixed message.
        try {
            LoginUser.parse("not json");
            fail();
        } catch (JSONException e) {
            assertEquals("解析登录信息出错", e.getMessage());
        }
    }
}
