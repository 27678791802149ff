package com.garlelio.pocketschool.teacherProfile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityTeacherHome;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Signs TCH001 in and drives the teacher's home and its sections. */
abstract class TeacherJobsBase extends AppTestBase {

    protected ActivityController<ActivityTeacherHome> homeController;

    protected ActivityTeacherHome home() throws Exception {
        homeController = Robolectric.buildActivity(ActivityTeacherHome.class, signIn("TCH001", "teacher1")).setup();
        return homeController.get();
    }

    /** Taps the home tile of this menu id and shows the section it starts. */
    protected Activity section(int menuId) throws Exception {
        Activity home = home();
        click((RecyclerView) home.findViewById(R.id.rvTeacherHome), menuId - 1);
        return open(shadowOf(home).getNextStartedActivity());
    }

    /** Taps a row of a list as a user would (scrolled into view first). */
    protected static void click(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The row view a list shows at this position (bound freshly, wherever it is scrolled). */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }
}
