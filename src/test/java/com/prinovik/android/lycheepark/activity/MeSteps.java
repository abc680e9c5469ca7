package com.prinovik.android.lycheepark.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.http.request.GetResourceUrlREquest;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Me;

/** Steps the "Me" tab's tests share: a signed-in student, the server's side, dialog buttons and list rows. */
final class MeSteps {

	/** A new signed-in student, with the picture and page addresses the app gets at its start; its uid. */
	static String student(String phone) throws Exception {
		String uid = Stub.signIn(phone, "secret1").uid;
		Stub.send(new GetResourceUrlREquest(RuntimeEnvironment.getApplication()));
		return uid;
	}

	static Me server() throws Exception {
		return Stub.server().api.me;
	}

	/** The server's record of the user. */
	static JSONObject user(String uid) throws Exception {
		for (JSONObject u : server().rows("user", null)) {
			if (u.getString("userId").equals(uid)) {
				return u;
			}
		}
		return null;
	}

	/** Clicks the view with this id in the newest shown dialog that has one. */
	static void dialogClick(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View v = dialogs.get(i).getWindow().getDecorView().findViewById(id);
			if (dialogs.get(i).isShowing() && v != null) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no dialog shows view " + id);
	}

	/** The rows of a list, without the header and footer views some lists add. */
	static ListAdapter items(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The view of a list row as the list shows it. */
	static View row(ListView list, int position) {
		return items(list).getView(position, null, list);
	}

	/** Clicks the first button of a row's swipe menu. */
	static void swipeMenuClick(ListView list, int position) {
		ViewGroup row = (ViewGroup) row(list, position);
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
	}
}
