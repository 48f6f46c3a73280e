package cn.lanmeto.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start command's harness (README, "Start"): does the host's part and no more. Starts the
 * stand-in servers, launches the manifest's launcher activity under the manifest's Application,
 * follows the screens it opens by itself, prints the texts shown and saves target/start-screen.png.
 * Not part of `mvn test`; run with the profile "start".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any activity, so requests the first screen sends while it is built and
        // idled have somewhere to go.
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first launcher activity the package manager reports; the intent gets an
        // explicit class so that launch can load it by name.
        main.setClassName(app, found.get(0).activityInfo.name);
        Activity activity = launch(main);
        // Five hops at most, so screens that keep starting one another cannot loop forever. An
        // intent without a component (an implicit one) ends the walk, because launch needs a class
        // name.
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was already dismissed during the hops is dropped, so neither the printout
        // nor the picture shows it.
        if (dialog != null && !dialog.isShowing()) {
            dialog = null;
        }
        System.out.println("== Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView(), "");
        if (dialog != null) {
            System.out.println("== Dialog over it: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView(), "");
        }
        File png = new File("target/start-screen.png");
        savePicture(activity.getWindow().getDecorView(),
                dialog == null ? null : dialog.getWindow().getDecorView(), png);
        System.out.println("== Picture: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    private static void printTexts(View view, String indent) {
        // A view that is not visible is skipped with its whole subtree. The indent is passed down
        // unchanged, so every text prints at the same level.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint; an empty field prints its hint in brackets instead.
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + "[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void savePicture(View screen, View dialog, File file) throws Exception {
        // A fixed phone-like canvas, since nothing in the JVM run gives the screen a size.
        int width = 480;
        int height = 800;
        layout(screen, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (dialog != null) {
            // Alpha 0x99 black dims the screen drawn so far, the way a dialog's backdrop does.
            canvas.drawColor(0x99000000);
            // The dialog is laid out 40 px narrower and at most 720 px tall, drawn 20 px from the
            // left and centred vertically. A 300 px tall dialog gets top (800 - 300) / 2 = 250;
            // max clamps a negative top at 0.
            layout(dialog, width - 40, height - 80);
            int top = Math.max(0, (height - dialog.getMeasuredHeight()) / 2);
            canvas.save();
            canvas.translate(20, top);
            dialog.draw(canvas);
            canvas.restore();
        }
        // Creates target/ when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void layout(View view, int width, int maxHeight) {
        // The width is exact and the height at most maxHeight. The view is then laid out at its
        // measured size from the origin, so a short layout leaves the rest of the canvas white.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
