/*
 * Handles the result of the announcement list request for a LoginController, reading and changing
 * its fields directly. On success it checks each announcement id against the local database. If
 * any id is new, it marks the whole list seen, shows the announcement view and posts the list to
 * the controller's handler. In every other outcome it shows the root view with no announcements,
 * and nothing at all happens once the controller's request has been cancelled.
 */
package com.dorrevik.ui.login;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AnnouncementListTO;
import com.dorrevik.to.ResTO;

final class ListLoadCallback implements DataCallback {

    ListLoadCallback(final LoginController controller, final DatabaseUtil database) {
        owner = controller;
        this.database = database;
    }

    /**
     * Once the controller's announcement request is cancelled this does nothing, not even closing
     * the loading dialog.
     */
    private void handleListResponse(final ResTO response) {
        if (!owner.announcementRequest.isCancelled()) {
            owner.handler.removeMessages(100029);
            // The controller's "please wait" dialog ends with this request, whatever it holds.
            owner.dismissLoadingDialog();
            if (response.msgCode == 2000 && response instanceof AnnouncementListTO) {
                final AnnouncementListTO result = (AnnouncementListTO) response;
                if (result.announcements != null && result.announcements.size() > 0) {
                    boolean show = false;
                    // The loop stops at the first new id: for ids [a, b, c] with only b new, it
                    // ends at i = 1, and all three are then marked seen.
                    for (int i = 0; i < result.announcements.size(); i++) {
                        final String id = result.announcements.get(i).id;
                        if (database.isNewAnnouncement(id)) {
                            show = true;
                            break;
                        }
                    }
                    if (show) {
                        // A list that is shown is not shown again: each of its announcements is seen.
                        database.markAnnouncementsSeen(result.announcements);
                        owner.annView.setVisibility(View.VISIBLE);
                        owner.rootView.setVisibility(View.VISIBLE);
                        // The list reaches the handler as message 100023 after 100 ms, by which
                        // time both views are already visible.
                        final Message msg =
                                owner.handler.obtainMessage(
                                        100023, result.announcements);
                        owner.handler.sendMessageDelayed(msg, 100);
                    } else {
                        owner.rootView.setVisibility(View.VISIBLE);
                        owner.annView.setAnnouncements(null);
                    }
                } else {
                    owner.rootView.setVisibility(View.VISIBLE);
                    owner.annView.setAnnouncements(null);
                }
            } else {
                owner.rootView.setVisibility(View.VISIBLE);
                owner.annView.setAnnouncements(null);
            }
        }
    }

    /**
     * Unlike the success path, this runs whether or not the request was cancelled, and it shows
     * the throwable's text in a short toast.
     */
    @Override
    public final void onFailure(final Throwable t) {
        t.printStackTrace();
        Toast.makeText(owner.activity, t.toString(), Toast.LENGTH_SHORT).show();
        owner.dismissLoadingDialog();
        owner.rootView.setVisibility(View.VISIBLE);
        owner.annView.setAnnouncements(null);
    }

    @Override
    public final void onSuccess(final Object response) {
        // The response must be a ResTO, or the cast fails.
        handleListResponse((ResTO) response);
    }

    final LoginController owner;
    private final DatabaseUtil database;
}
