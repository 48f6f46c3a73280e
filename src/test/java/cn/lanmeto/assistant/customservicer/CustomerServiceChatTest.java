/*
 * Drives the customer-service chat screens against IMServer and the mall rule. The path goes from
 * the desk's home grid to the conversation history list and into a conversation. Along it the
 * tests send text, emoji and an image, load older messages, and check the report made when
 * leaving. Before each test, customerWaits resets the chat server, turns the customer-service
 * module on, creates one conversation between A501 and U9001, and signs the assistant in. Helpers
 * launch each started activity and idle the main looper, force a fixed layout so list rows exist,
 * and flatten views into newline-separated text.
 */
package cn.lanmeto.assistant.customservicer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.IMServer;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshSwipeExpandableListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.DeskActivity;
import cn.lanmeto.assistant.activity.GoodsFlow;
import cn.lanmeto.assistant.activity.LoginActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AuthModelListResponse;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceChatTest {
    /**
     * The single conversation every test uses. IMServer messages are looked up by this id.
     */
    private static final String CONV = "cs-conv-1";

    @Rule
    public MallServerRule mall = new MallServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void customerWaits() {
        // Reset first so messages from an earlier test cannot change counts such as the zero
        // checked in aBlankMessageIsNotSent.
        IMServer.reset();
        // the seed shop has the chat module switched off; this one has it on
        mall.state().find("models", "uv", "uvasst://customer_service").put("valid", true);
        // A501 is the code the signed-in assistant ends up with, as openCustomerService waits for,
        // so the assistant sends as a member.
        IMServer.createConversation(CONV, "在线客服", Arrays.asList("A501", "U9001"));
        mall.signedIn("13800000001", 1001, "S1001");
    }

    @Test
    public void historyOpensTheConversationToTalkAndShowsMemberEvents() {
        ChatPeer customer = new ChatPeer("U9001", CONV);
        // The customer speaks before the history opens, so the list starts with one unread
        // conversation.
        customer.say("你好，请问今天营业到几点？");

        HistoryConvsActivity history = launch(next(openCustomerService()));
        ExpandableListView list = ((PullToRefreshSwipeExpandableListView) history.findViewById(R.id.id_history_list))
                .getRefreshableView();
        // The wait covers the customer's name as well as the row count, so the row has been filled
        // in before it is read.
        MallServerRule.idleUntil(() -> list.getCount() == 1 && texts(row(list, 0)).contains("陈顾客"));
        // unread badge, customer, first words of the message
        assertEquals("1\n陈顾客\n你好，请问今天营业到...\n", texts(row(list, 0)));

        list.performItemClick(row(list, 0), 0, 0);
        // The row click starts the chat with the conversation id as extra conversation_id.
        Intent open = next(history);
        assertEquals(CONV, open.getStringExtra("conversation_id"));
        CSServicerActivity chat = launch(open);
        MallServerRule.idleUntil(() -> texts(chat.findViewById(R.id.id_chat_record)).contains("你好，请问今天营业到几点？"));

        ((TextView) chat.findViewById(R.id.id_inputbox_emotion)).setText("营业到晚上十点");
        chat.findViewById(R.id.id_inputbox_send).performClick();
        idle();
        // The newest message held by IMServer must come from A501 with the typed text.
        AVIMMessage sent = last();
        assertEquals("A501", sent.getFrom());
        assertEquals("营业到晚上十点", ((AVIMTextMessage) sent).getText());

        customer.say("好的，谢谢");
        // The customer leaves after its last message. A502 then joins through its own client, and
        // the chat must show a join event with A502's display name.
        customer.logout();
        idle();
        AVIMClient.getInstance("A502").getConversation(CONV).addMembers(Arrays.asList("A502"),
                new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                    }
                });
        MallServerRule.idleUntil(() -> texts(chat.findViewById(R.id.id_chat_record)).contains("[静静]加入会话"));
        String shown = texts(chat.findViewById(R.id.id_chat_record));
        // The whole shown text is the failure message, so a failure prints what was on screen.
        assertTrue(shown, shown.contains("营业到晚上十点") && shown.contains("好的，谢谢"));
    }

    @Test
    public void aPickedImageIsSentAndTheLastMessageReportedOnLeaving() throws Exception {
        ActivityController<CSServicerActivity> controller = openChat();
        CSServicerActivity chat = controller.get();
        chat.findViewById(R.id.id_inputbox_more).performClick();
        chat.findViewById(R.id.id_inputbox_more_picture).performClick();
        // The picture item starts a picker for a result. The intent is captured here, not
        // resolved.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        File image = tmp.newFile("shelf.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Returning the file's URI as the picker result makes the screen send an image message
        // whose local path is that file.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        // Only the path is compared, not the file's content.
        assertEquals(image.getAbsolutePath(), ((AVIMImageMessage) last()).getLocalFilePath());

        // Pausing the chat reports the conversation to the server as a csDialogs record keyed by
        // dialogid. The record holds the last message, shown as [图像] for an image, and the
        // assistant code as csserial.
        controller.pause();
        MallServerRule.idleUntil(() -> mall.state().find("csDialogs", "dialogid", CONV) != null);
        assertEquals("[图像]", mall.state().find("csDialogs", "dialogid", CONV).getString("question"));
        assertEquals("A501", mall.state().find("csDialogs", "dialogid", CONV).getString("csserial"));
    }

    @Test
    public void anEmojiPickedOnTheInputBoxsPanelIsTypedAndSent() {
        CSServicerActivity chat = openChat().get();
        chat.findViewById(R.id.id_inputbox_emo).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.id_inputbox_emoji).getVisibility());
        android.support.v4.view.ViewPager pages = chat.findViewById(R.id.id_emoji_viewpager);
        // The first page is built from the pager's adapter, and clicking its item 0 types that
        // emoji into the input.
        GridView grid = (GridView) pages.getAdapter().instantiateItem(pages, 0);
        grid.performItemClick(null, 0, 0);
        assertEquals("\uD83D\uDE04", ((TextView) chat.findViewById(R.id.id_inputbox_emotion)).getText().toString());

        chat.findViewById(R.id.id_inputbox_send).performClick();
        idle();
        // The emoji is sent as plain text.
        assertEquals("\uD83D\uDE04", ((AVIMTextMessage) last()).getText());
    }

    @Test
    public void aBlankMessageIsNotSent() {
        CSServicerActivity chat = openChat().get();
        ((TextView) chat.findViewById(R.id.id_inputbox_emotion)).setText("   ");
        chat.findViewById(R.id.id_inputbox_send).performClick();
        idle();
        // Whitespace-only input counts as blank. A toast appears and the server holds no message
        // for the conversation.
        assertEquals("发送消息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, IMServer.getMessages(CONV).size());
    }

    @Test
    public void pullingDownLoadsOlderMessagesAndKeepsTheRowsThatWereOnTop() {
        ChatPeer customer = new ChatPeer("U9001", CONV);
        // Fifteen customer messages exist before the chat opens.
        for (int i = 1; i <= 15; i++) {
            customer.say("第" + i + "条");
        }
        CSServicerActivity chat = openChat().get();
        PullToRefreshListView view = chat.findViewById(R.id.id_chat_record);
        ListView list = view.getRefreshableView();
        layout(view);
        // A pull-down gesture on the record list. The 50 ms of looper time let the refresh load
        // and post before the relayout.
        GoodsFlow.drag(view, 10, 40, 400, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        layout(view);
        assertTrue(texts(view).contains("第1条"));
        // the five older messages go above the rows that were shown, which stay on top
        assertEquals(list.getHeaderViewsCount() + 5, list.getFirstVisiblePosition());
    }

    @Test
    public void theDeleteCellRemovesOnlyTheLetterBeforeTheCaret() {
        CSServicerActivity chat = openChat().get();
        EditText input = chat.findViewById(R.id.id_inputbox_emotion);
        input.setText("ab");
        input.setSelection(2);
        chat.findViewById(R.id.id_inputbox_emo).performClick();
        android.support.v4.view.ViewPager pages = chat.findViewById(R.id.id_emoji_viewpager);
        GridView grid = (GridView) pages.getAdapter().instantiateItem(pages, 0);
        // The page's last cell deletes. With the caret after b, only b is removed, leaving a.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        assertEquals("a", input.getText().toString());
    }

    /** The home grid's customer-service item, clicked on the desk; returns the desk. */
    private DeskActivity openCustomerService() {
        // launch builds the class the intent names, which here must be DeskActivity for the cast
        // to hold.
        DeskActivity desk = launch(LoginActivity.start(app));
        GridView grid = desk.findViewById(R.id.homeGridView);
        // Waits until the grid has items and the assistant's onlyCode is A501, the member id used
        // in the conversation.
        MallServerRule.idleUntil(() -> grid.getAdapter().getCount() > 0
                && "A501".equals(MyApplication.getUserInfo().getOnlyCode()));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("uvasst://customer_service".equals(((AuthModelListResponse) grid.getAdapter().getItem(i)).getUv())) {
                // getView builds a fresh row for the matching item, and clicking it starts the
                // next screen.
                grid.getAdapter().getView(i, null, grid).performClick();
                return desk;
            }
        }
        throw new AssertionError("no customer-service item");
    }

    /** The chat of the seeded conversation, opened from the history list. */
    private ActivityController<CSServicerActivity> openChat() {
        HistoryConvsActivity history = launch(next(openCustomerService()));
        ExpandableListView list = ((PullToRefreshSwipeExpandableListView) history.findViewById(R.id.id_history_list))
                .getRefreshableView();
        MallServerRule.idleUntil(() -> list.getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        // Returned as a controller so a test can drive lifecycle steps such as pause.
        ActivityController<CSServicerActivity> chat = Robolectric.buildActivity(CSServicerActivity.class, next(history)).setup();
        idle();
        return chat;
    }

    private static AVIMMessage last() {
        // Throws on an empty list. Every caller reaches it only after a send.
        List<AVIMMessage> messages = IMServer.getMessages(CONV);
        return messages.get(messages.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T launch(Intent intent) {
        try {
            // The class comes from the intent's component, so the unchecked cast assumes the
            // caller expects that type.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails the test when the activity started nothing, instead of returning null.
        assertNotNull(intent);
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int position) {
        // A list has child views only after layout, so it is measured and laid out at 480 by 1600
        // first. The child index is position minus the first visible position plus the header
        // count. For example, position 0 with one header and first visible 0 gives child 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position - list.getFirstVisiblePosition() + list.getHeaderViewsCount());
    }

    private static void layout(View view) {
        // A fixed 480 by 480 layout, so drag coordinates fall inside the view and list positions
        // are computed.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 480);
    }

    private static String texts(View view) {
        // Absent or non-visible views add nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // For the chat record, rows are built from the adapter rather than taken from laid-out
        // children, so rows off screen are included too.
        if (view instanceof PullToRefreshListView) {
            ListView list = ((PullToRefreshListView) view).getRefreshableView();
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.append(texts(list.getAdapter().getView(i, null, list)));
            }
            return out.toString();
        }
        StringBuilder out = new StringBuilder();
        // Empty TextViews add nothing. Each non-empty one adds its text and a newline, and its
        // children follow in order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
