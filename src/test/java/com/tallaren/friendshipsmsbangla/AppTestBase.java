package com.tallaren.friendshipsmsbangla;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.api.ApiClient;
import com.tallaren.friendshipsmsbangla.utils.Constant;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in API server once for the run and points the app at it; helps tests wait
 * for the app's asynchronous answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    static {
        try {
            server = new ApiServer(0).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Constant.BASE_URL = server.url();
    }

    @After
    public void answerNormally() {
        server.failWith = 0;
    }

    /** Runs the main looper until every call to the server has been answered and handled. */
    protected static void settle() {
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.getApiClient().callFactory()).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts ActivityMain as the launcher does. */
    protected static ActivityMain launch() {
        return Robolectric.buildActivity(ActivityMain.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    protected static Fragment section(ActivityMain activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Switches to a section and waits until its list holds that many rows. */
    protected static RecyclerView openList(ActivityMain activity, int nav, int rows) {
        activity.onNavigationSelected(nav);
        waitFor(() -> section(activity).getView() != null && itemCount(section(activity).getView(), R.id.recyclerview) == rows);
        return section(activity).getView().findViewById(R.id.recyclerview);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row at that position of a list, as a finger on its lyt_parent would. */
    protected static void tapRow(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_parent).performClick();
    }

    /** Starts the activity the app asked for last, with the intent the app built. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static int itemCount(View root, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
