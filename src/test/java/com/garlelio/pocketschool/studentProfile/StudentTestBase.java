package com.garlelio.pocketschool.studentProfile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.activity.ActivityDashboardMenu;
import com.garlelio.pocketschool.studentProfile.activity.ActivityStudentHome;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** A signed-in student on the home screen, and the small steps the student tests share. */
abstract class StudentTestBase extends AppTestBase {

    protected ActivityController<ActivityStudentHome> homeController;

    /**
     * Signs in from the launcher, shows the home it opens and waits for the header and the photo from the server, so
     * a test that then takes the network away does not cut the photo's download short (the image loader would
     * then fail the next home's photo too).
     */
    protected ActivityStudentHome home(String user, String password) throws Exception {
        homeController = Robolectric.buildActivity(ActivityStudentHome.class, signIn(user, password)).setup();
        ActivityStudentHome home = homeController.get();
        waitUntil("the profile header", () -> text(home, R.id.tvStudentName).length() > 0);
        // The image loader hands its result over after a short delay on the looper clock, so the clock moves on here.
        ImageView photo = home.findViewById(R.id.ivProfilePic);
        waitUntil("the profile photo", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return photo.getDrawable() != null && photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        return home;
    }

    /** Taps a home tile (0-8) and shows the section screen it starts. */
    protected ActivityDashboardMenu section(ActivityStudentHome home, int tile) throws Exception {
        row(home.findViewById(R.id.rvDashboard), tile).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    /** The row at a list position, scrolled into view (the list laid out as on a tall phone). */
    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** True when the list has a row (not the loading row) at this position. */
    protected static boolean loaded(RecyclerView rv, int position) {
        return count(rv) > position && rv.getAdapter().getItemViewType(position) == rv.getAdapter().getItemViewType(0);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps Yes on the confirmation dialog. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    protected static void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Waits for the download of a served file into PocketSchool/Documents and returns the saved file. */
    protected File downloaded(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "PocketSchool/Documents");
        File[] found = new File[1];
        waitUntil("the download of " + name, () -> {
            File[] files = dir.listFiles((d, n) -> n.endsWith("_" + name));
            found[0] = files == null || files.length == 0 ? null : files[0];
            return found[0] != null && found[0].length() == server.data.files.get(name).length;
        });
        return found[0];
    }

    /** Adds a row to a list of the stand-in's data, as another user's write would. */
    protected JSONObject add(String key, String json) throws Exception {
        JSONObject row = new JSONObject(json);
        server.data.list(key).put(row);
        return row;
    }
}
