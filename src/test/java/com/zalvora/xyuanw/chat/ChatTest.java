/*
 * Robolectric tests of the Message tab, one-to-one chat, picture and voice messages, and the
 * blacklist, run against the EMChatManager and EMContactManager classes on the test classpath.
 * Users are registered on the server with fresh phone numbers, and signIn switches which one is
 * current. messageTab builds MainActivity, waits until its static username matches the signed-in
 * IM user, and then shows the Message tab. Incoming traffic is made with receive and rename, which
 * send a message whose sender is set to another user. Screens are moved through their lifecycles
 * with ActivityController, and back() replays a return from one screen to the one below.
 * MainActivity.MessageHintTextView is static and is read across instances and sign-ins.
 */
package com.zalvora.xyuanw.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zalvora.xyuanw.AppTest;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ChatActivity;
import com.zalvora.xyuanw.activity.ChatLongDown;
import com.zalvora.xyuanw.activity.ChatPerSonalInfo;
import com.zalvora.xyuanw.activity.MainActivity;
import com.zalvora.xyuanw.activity.MyBlackList;
import com.zalvora.xyuanw.db.SqliteManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The Message tab, chat, and the blacklist, on the IM stand-in. */
public class ChatTest extends AppTest {

    @Before
    public void sdcard() {
        // Every test starts with external storage reported as mounted, because saving a picture
        // writes to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static String user(String nick) throws Exception {
        // Returns the phone number, which is the key for server.user below. Every user gets the
        // password that the signIn calls pass.
        return register(nick + newPhone().substring(6), "pw1234");
    }

    static String hx(String phone) throws Exception {
        // The IM id from the server's "huanxin" field. Conversations, the toName extra and message
        // senders all use this id, not the phone.
        return server.user(phone).getString("huanxin");
    }

    static String nick(String phone) throws Exception {
        // The display name. The tests compare it with chat titles and conversation rows.
        return server.user(phone).getString("name");
    }

    /** MainActivity with its Message tab shown. */
    static ActivityController<MainActivity> messageTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        String me = EMChatManager.getInstance().getCurrentUser();
        // When nobody is signed in the current user is empty and there is no name to wait for.
        // Otherwise the tab is shown only after MainActivity has taken up this user.
        if (me.length() > 0) {
            waitFor("my chat id", () -> me.equals(MainActivity.username));
        }
        click(c.get(), R.id.MessageButton);
        return c;
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    static View row(ListView lv, int pos) {
        // Builds the view fresh from the adapter with no convertView. It shows the adapter's
        // current data even for rows not laid out on screen.
        return lv.getAdapter().getView(pos, null, lv);
    }

    static String rowText(ListView lv, int pos, int id) {
        return ((TextView) row(lv, pos).findViewById(id)).getText().toString();
    }

    /** Taps the swipe menu item with this title on a row. */
    static void swipeMenu(ListView lv, int pos, String title) {
        // Relies on each row's second child being the swipe menu and every menu child being a
        // TextView. Every item whose title matches is clicked.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row(lv, pos)).getChildAt(1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().equals(title)) {
                menu.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The open confirm dialog: its message, then taps the button (ok or cancel). */
    static String answer(int button) {
        // The message is read before the click, because the click can dismiss the dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(R.id.content)).getText().toString();
        d.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static ActivityController<ChatActivity> chat(Intent in) {
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, in).setup();
        // The partner's name is loaded asynchronously, and an empty title means the screen is not
        // ready yet.
        waitFor("partner's name", () -> text(c.get(), R.id.chatName).length() > 0);
        return c;
    }

    static void send(ChatActivity chat, String text) {
        type(chat, R.id.edittv, text);
        click(chat, R.id.send);
    }

    /** Leaves the screen on top and comes back to the one below. */
    static void back(ActivityController<?> top, ActivityController<?> below) {
        // Destroying the top screen and restarting the one below replays the lifecycle a real
        // return causes, so onRestart and onResume refresh the screen below.
        top.pause().stop().destroy();
        below.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Used where a test doesn't care about the result of a send or login.
     */
    static final EMCallBack IGNORED = new EMCallBack() {
        public void onSuccess() {}
        public void onError(int code, String s) {}
        public void onProgress(int p, String s) {}
    };

    /** A message from another device: the IM stand-in's way to send as another user. */
    static EMMessage receive(String from, String nick, String to, String text) {
        // Setting from and receipt routes the message from the other user to the given receiver,
        // and it arrives there as incoming. The two attributes carry the sender's nickname and an
        // empty avatar URL, as the app's own messages do. The message is returned so callers can
        // check its status, for example FAIL while the receiver has blocked the sender.
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody(text));
        m.setAttribute("usernickiname", nick);
        m.setAttribute("userheadurl", "");
        m.setFrom(from);
        m.setReceipt(to);
        EMChatManager.getInstance().sendMessage(m, IGNORED);
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    /** A nickname change, as UserProileActivity sends it, from another device. */
    static void rename(String from, String fromname, String to, String nick) {
        // A command message whose body names the action. fromname says whose row should be renamed
        // and usernickiname holds the new name. The test below checks that only a sender naming
        // itself is believed.
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.CMD);
        m.addBody(new CmdMessageBody("修改昵称"));
        m.setAttribute("fromname", fromname);
        m.setAttribute("usernickiname", nick);
        m.setFrom(from);
        m.setReceipt(to);
        EMChatManager.getInstance().sendMessage(m, IGNORED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoUsersExchangeTextAndSeeItInBothLists() throws Exception {
        String a = user("甲"), b = user("乙");
        signIn(a, "pw1234");
        ActivityController<MainActivity> mc = messageTab();
        MainActivity main = mc.get();
        // The text shown for a signed-in user with no conversations.
        assertEquals("暂时没有新消息", text(main, R.id.refresh));
        // MainActivity is stopped but kept, so back() can restart it once the chat closes.
        mc.pause().stop();
        ActivityController<ChatActivity> cc = chat(new Intent(main, ChatActivity.class).putExtra("toName", hx(b)));
        assertEquals(nick(b), text(cc.get(), R.id.chatName));
        send(cc.get(), "你好");
        EMMessage sent = EMChatManager.getInstance().getConversation(hx(b)).getLastMessage();
        // A successful send sets the status on the message in the conversation.
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        ListView bubbles = list(cc.get(), R.id.listview);
        assertEquals("你好", rowText(bubbles, 0, R.id.tv_my));
        // The sender's bubble shows the unread mark until the partner opens the chat.
        assertEquals("未读", rowText(bubbles, 0, R.id.isread));
        assertTrue(rowText(bubbles, 0, R.id.time).length() > 0);
        back(cc, mc);
        ListView rows = list(main, R.id.chathistorylist);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(nick(b), rowText(rows, 0, R.id.name));
        assertEquals("你好", rowText(rows, 0, R.id.message));
        mc.pause().stop().destroy();

        signIn(b, "pw1234");
        mc = messageTab();
        MainActivity main2 = mc.get();
        // The badge is updated after the tab loads, so the test waits for it.
        waitFor("the badge", () -> MainActivity.MessageHintTextView.getVisibility() == View.VISIBLE);
        assertEquals("1", MainActivity.MessageHintTextView.getText().toString());
        rows = list(main2, R.id.chathistorylist);
        assertEquals("你好", rowText(rows, 0, R.id.message));
        assertEquals("1", rowText(rows, 0, R.id.unread_msg_number));
        rows.performItemClick(row(rows, 0), 0, 0);
        mc.pause().stop();
        cc = chat(nextStarted(main2));
        assertEquals(nick(a), text(cc.get(), R.id.chatName));
        bubbles = list(cc.get(), R.id.listview);
        // A received bubble carries the partner's avatar view (R.id.iv). The text id is the same
        // on both sides.
        assertNotNull(row(bubbles, 0).findViewById(R.id.iv)); // the partner's side
        assertEquals("你好", rowText(bubbles, 0, R.id.tv_my));
        // Opening the chat on b's side acknowledged a's message.
        assertTrue(sent.isAcked());
        send(cc.get(), "收到");
        back(cc, mc);
        assertEquals(nick(a), rowText(rows, 0, R.id.name));
        assertEquals("收到", rowText(rows, 0, R.id.message));
        // After b has read the conversation, the badge is hidden.
        assertEquals(View.GONE, MainActivity.MessageHintTextView.getVisibility());
        mc.pause().stop().destroy();

        signIn(a, "pw1234");
        mc = messageTab();
        waitFor("the badge", () -> MainActivity.MessageHintTextView.getVisibility() == View.VISIBLE);
        rows = list(mc.get(), R.id.chathistorylist);
        assertEquals(nick(b), rowText(rows, 0, R.id.name));
        assertEquals("收到", rowText(rows, 0, R.id.message));
        assertEquals("1", rowText(rows, 0, R.id.unread_msg_number));
        // a nickname change renames the row of the user who sent it, not the one it names
        rename(hx(user("丙")), hx(b), hx(a), "冒名");
        assertEquals(nick(b), rowText(rows, 0, R.id.name));
        rename(hx(b), hx(b), hx(a), "乙改");
        assertEquals("乙改", rowText(rows, 0, R.id.name));
        // The chat is reopened on a's side, and its first bubble, a's own first message, now shows
        // the read mark.
        assertEquals("已读", rowText(list(chat(new Intent(mc.get(), ChatActivity.class)
                .putExtra("toName", hx(b))).get(), R.id.listview), 0, R.id.isread));
    }

    @Test
    public void pictureFromGalleryAndCamera() throws Exception {
        String a = user("甲"), b = user("乙");
        signIn(a, "pw1234");
        ActivityController<ChatActivity> cc = chat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("toName", hx(b)));
        ChatActivity chat = cc.get();
        // Written to the app's cache directory, so the file's length can be compared with the
        // saved copy at the end.
        File picture = new File(chat.getCacheDir(), "gallery.png");
        writePicture(picture);
        click(chat, R.id.plus);
        answer(R.id.dialog_button_cancel); // 相册
        Intent pick = nextStarted(chat);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's reply is delivered straight to the activity as a file URI.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Registered under MediaStore.AUTHORITY before the camera step, since that step queries
        // it.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        click(chat, R.id.plus);
        answer(R.id.dialog_button_ok); // 拍照
        Intent camera = nextStarted(chat);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the picture where the camera intent's EXTRA_OUTPUT points, as a camera app would.
        // The result carries no data intent.
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        EMConversation sent = EMChatManager.getInstance().getConversation(hx(b));
        // Both pictures were sent: the gallery one first, then the camera one.
        assertEquals(2, sent.getAllMsgCount());
        assertEquals(EMMessage.Type.IMAGE, sent.getMessage(0).getType());
        assertEquals(EMMessage.Status.SUCCESS, sent.getMessage(1).status);
        View bubble = row(list(chat, R.id.listview), 0).findViewById(R.id.image_p);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        bubble.performClick(); // full screen
        // Tapping a picture shows it full screen in a popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        cc.pause().stop().destroy();

        signIn(b, "pw1234");
        ActivityController<MainActivity> mc = messageTab();
        ListView rows = list(mc.get(), R.id.chathistorylist);
        assertEquals("[图片]", rowText(rows, 0, R.id.message));
        // Two unread image messages, and the row shows the picture placeholder text rather than
        // content.
        assertEquals("2", rowText(rows, 0, R.id.unread_msg_number));
        rows.performItemClick(row(rows, 0), 0, 0);
        ChatActivity chat2 = chat(nextStarted(mc.get())).get();
        View received = row(list(chat2, R.id.listview), 0).findViewById(R.id.image_p);
        assertEquals(View.VISIBLE, received.getVisibility());
        received.performLongClick();
        // A long press opens ChatLongDown as its own screen, and the picture saving happens there.
        Intent longPress = nextStarted(chat2);
        assertEquals(ChatLongDown.class.getName(), longPress.getComponent().getClassName());
        ChatLongDown menu = Robolectric.buildActivity(ChatLongDown.class, longPress).setup().get();
        assertEquals("保存图片到本地", text(menu, R.id.copytv));
        click(menu, R.id.copytv);
        waitFor("the picture saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存成功，保存路径为："));
        // The saved path is the toast text after its fixed prefix. The copy must be as long as the
        // original file.
        String saved = ShadowToast.getTextOfLatestToast().substring("图片保存成功，保存路径为：".length());
        assertEquals(picture.length(), new File(saved).length());
    }

    /** The device's media scanner, which Android asks about a file:// camera target of an app built for API 21. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static void writePicture(File f) throws Exception {
        // Creates the parent directory first, because the camera target's folder may not exist
        // yet. The file is an 8 by 8 PNG.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void markReadAndDeleteConversations() throws Exception {
        String a = user("甲"), b = user("乙"), c = user("丙");
        // No user is signed in yet, so the tab shows the signed-out notice and is then torn down
        // before sign-in.
        ActivityController<MainActivity> mc = messageTab();
        assertEquals("您尚未登录，暂时无法接收新消息", text(mc.get(), R.id.refresh));
        mc.pause().stop().destroy();
        signIn(a, "pw1234");
        mc = messageTab();
        MainActivity main = mc.get();
        receive(hx(b), nick(b), hx(a), "在吗");
        ListView rows = list(main, R.id.chathistorylist);
        waitFor("the new row", () -> rows.getAdapter().getCount() == 1);
        assertEquals(nick(b), rowText(rows, 0, R.id.name));
        assertEquals("1", rowText(rows, 0, R.id.unread_msg_number));
        // The badge counts unread messages across all conversations, here the single one.
        assertEquals("1", MainActivity.MessageHintTextView.getText().toString());

        swipeMenu(rows, 0, "标为已读");
        // Marking read clears the unread count kept by the IM manager, not just in the row. The
        // row's counter becomes INVISIBLE while the badge becomes GONE.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.unread_msg_number).getVisibility());
        assertEquals(View.GONE, MainActivity.MessageHintTextView.getVisibility());

        swipeMenu(rows, 0, "删除");
        assertEquals(0, rows.getAdapter().getCount());
        // Deleting removes the conversation both from the IM manager and from the app's SQLite
        // table of messages for that pair.
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(hx(b)));
        assertTrue(new SqliteManager(main).selectbytoname(hx(b), hx(a)).isEmpty());
        assertEquals("暂时没有新消息", text(main, R.id.refresh));

        receive(hx(c), nick(c), hx(a), "你好");
        waitFor("the new row", () -> rows.getAdapter().getCount() == 1);
        // Calls the long-click listener directly with the row view. It shows a confirm dialog
        // instead of deleting.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0);
        assertEquals("是否删除与对方的全部聊天记录?", answer(R.id.dialog_button_cancel));
        // Cancelling keeps the conversation. Only the OK button deletes it.
        assertEquals(1, rows.getAdapter().getCount());
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0);
        answer(R.id.dialog_button_ok);
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
    }

    @Test
    public void blockAndUnblock() throws Exception {
        String a = user("甲"), b = user("乙");
        signIn(a, "pw1234");
        ActivityController<MainActivity> mc = messageTab();
        receive(hx(b), nick(b), hx(a), "在吗");
        ListView rows = list(mc.get(), R.id.chathistorylist);
        rows.performItemClick(row(rows, 0), 0, 0);
        ChatActivity chat = chat(nextStarted(mc.get())).get();
        // Tapping the partner's avatar in a received bubble opens their profile.
        row(list(chat, R.id.listview), 0).findViewById(R.id.iv).performClick(); // the partner's avatar
        Intent info = nextStarted(chat);
        ChatPerSonalInfo page = Robolectric.buildActivity(ChatPerSonalInfo.class, info).setup().get();
        // The profile is fetched asynchronously, so the test waits for the nickname.
        waitFor("the profile", () -> text(page, R.id.nichengtv).equals(nick(b)));
        click(page, R.id.heimingdan);
        assertEquals("是否将对方加入黑名单？", answer(R.id.dialog_button_ok));
        assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("移出黑名单", text(page, R.id.heimingdan));
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains(hx(b)));
        // While b is blocked, a message from b to a ends in FAIL.
        assertEquals(EMMessage.Status.FAIL, receive(hx(b), nick(b), hx(a), "还在吗").status);
        click(page, R.id.heimingdan);
        assertEquals("是否将对方移出黑名单？", answer(R.id.dialog_button_ok));
        assertEquals("移出黑名单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
        // Blocks again and checks on a new instance that the profile reads the block back from the
        // IM manager.
        click(page, R.id.heimingdan);
        answer(R.id.dialog_button_ok);
        ChatPerSonalInfo again = Robolectric.buildActivity(ChatPerSonalInfo.class, info).setup().get();
        assertEquals("移出黑名单", text(again, R.id.heimingdan));

        click(mc.get(), R.id.MineButton);
        // The blacklist is reached from the Mine tab.
        click(mc.get(), R.id.myblacklistRL);
        MyBlackList blacklist = Robolectric.buildActivity(MyBlackList.class, nextStarted(mc.get())).setup().get();
        ListView blocked = list(blacklist, R.id.blacklistlistview);
        assertEquals(1, blocked.getAdapter().getCount());
        assertEquals(nick(b), rowText(blocked, 0, R.id.nicheng));
        EMChatManager.getInstance().logout(); // the IM server refuses the unblock
        swipeMenu(blocked, 0, "移出黑名单");
        waitForToast("移出黑名单失败");
        // A failed unblock hides the loading view and keeps the row.
        assertEquals(View.GONE, blacklist.findViewById(R.id.loaddingRL).getVisibility());
        assertEquals(1, blocked.getAdapter().getCount());
        EMChatManager.getInstance().login(hx(a), "", IGNORED);
        swipeMenu(blocked, 0, "移出黑名单");
        waitForToast("移出黑名单成功");
        assertEquals(0, blocked.getAdapter().getCount());
        // Once the list is empty, the reload view is shown.
        assertEquals(View.VISIBLE, blacklist.findViewById(R.id.reloadRL).getVisibility());
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
        assertEquals(EMMessage.Status.SUCCESS, receive(hx(b), nick(b), hx(a), "还在吗").status);
    }

    @Test
    public void emptyMessageEmojiLongPressAndClearHistory() throws Exception {
        String a = user("甲"), b = user("乙");
        signIn(a, "pw1234");
        ChatActivity chat = chat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("toName", hx(b))).get();
        // Clearing an empty conversation only shows a toast, with no dialog.
        click(chat, R.id.conversation_remove);
        assertEquals("聊天记录为空，不必清理", ShadowToast.getTextOfLatestToast());
        // Text of only spaces counts as empty and is not sent.
        send(chat, "   ");
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        type(chat, R.id.edittv, "");
        EMConversation conversation = EMChatManager.getInstance().getConversation(hx(b));
        // Nothing has reached the conversation yet, so the message indices below are 0 for the
        // emoji and 1 for the text.
        assertEquals(0, conversation.getAllMsgCount());

        click(chat, R.id.biaoqing);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_face_container).getVisibility());
        // The first page of the emoji pager. Its first cell puts that emoji's code text into the
        // box.
        GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.gridview);
        faces.performItemClick(null, 0, 0);
        assertEquals("[ee_1]", text(chat, R.id.edittv));
        click(chat, R.id.send);
        send(chat, "复制我");
        // The emoji is sent as its code text, not as an image.
        assertEquals("[ee_1]", ((TextMessageBody) conversation.getMessage(0).getBody()).getMessage());

        ListView bubbles = list(chat, R.id.listview);
        // Bubble 1 is the text message. A long press on its background opens the copy and delete
        // menu.
        row(bubbles, 1).findViewById(R.id.chatitembg).performLongClick();
        ChatLongDown menu = Robolectric.buildActivity(ChatLongDown.class, nextStarted(chat)).setup().get();
        click(menu, R.id.copytv);
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clip.getText().toString());
        row(bubbles, 1).findViewById(R.id.chatitembg).performLongClick();
        menu = Robolectric.buildActivity(ChatLongDown.class, nextStarted(chat)).setup().get();
        click(menu, R.id.deletetv);
        // Deleting from that menu removes the message both from the conversation and from the
        // list.
        assertEquals(1, conversation.getAllMsgCount());
        assertEquals(1, bubbles.getAdapter().getCount());

        click(chat, R.id.conversation_remove);
        assertEquals("是否清空聊天记录：", answer(R.id.dialog_button_ok));
        assertEquals(0, conversation.getAllMsgCount());
        assertEquals(0, bubbles.getAdapter().getCount());
        // Clearing also removes the pair's rows from the SQLite table.
        assertTrue(new SqliteManager(chat).selectbytoname(hx(b), hx(a)).isEmpty());
    }

    @Test
    public void voiceMessage() throws Exception {
        String a = user("甲"), b = user("乙");
        signIn(a, "pw1234");
        ChatActivity chat = chat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("toName", hx(b))).get();
        // Switches the input bar to voice mode and shows the hold-to-talk view.
        click(chat, R.id.record);
        View talk = chat.findViewById(R.id.recording);
        assertEquals(View.VISIBLE, talk.getVisibility());
        press(talk, MotionEvent.ACTION_DOWN);
        press(talk, MotionEvent.ACTION_UP);
        // A press released without the clock advancing is rejected with this string resource, and
        // nothing is sent.
        assertEquals(chat.getString(R.string.The_recording_time_is_too_short), ShadowToast.getTextOfLatestToast());
        press(talk, MotionEvent.ACTION_DOWN);
        // Advancing the clock 3 seconds between down and up makes a recording that the bubble
        // labels "3”".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        press(talk, MotionEvent.ACTION_UP);
        EMConversation conversation = EMChatManager.getInstance().getConversation(hx(b));
        assertEquals(1, conversation.getAllMsgCount());
        assertEquals(EMMessage.Type.VOICE, conversation.getLastMessage().getType());
        assertEquals("3”", rowText(list(chat, R.id.listview), 0, R.id.tv));
    }

    static void press(View v, int action) {
        // The event is at (10, 10) inside the view with time 0. The looper is idled so the
        // handler's posted work runs.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
