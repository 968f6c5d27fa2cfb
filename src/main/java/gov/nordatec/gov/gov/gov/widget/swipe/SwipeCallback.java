/*
 * Adapts a RecyclerView list to ItemTouchHelper: drags reorder items and swipes delete them in the
 * backing list, and the adapter is told about each change. Directions and threshold come from
 * SwipeConfig. When a gesture ends, clearView posts a message to a main-looper handler, which
 * resets TouchController and then calls the OnSwipeListener. The handler holds the callback only
 * weakly, so a queued message does nothing once the callback is collected.
 */
package gov.nordatec.gov.gov.gov.widget.swipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

public class SwipeCallback<T> extends ItemTouchHelper.Callback {
	public OnSwipeListener listener;
	public RecyclerView.Adapter adapter;
	public List<T> data;
	public SwipeConfig config;
	public RefreshHandler<T> handler;

	public final void notifyListener() {
		TouchController.getInstance().setActive(false);
		if (listener != null) {
			listener.onTouchCompleted();
		}
	}

	public void setListener(OnSwipeListener listener) {
		this.listener = listener;
	}

	public static class RefreshHandler<T> extends Handler {
		public final WeakReference<SwipeCallback<T>> ownerRef;

		public RefreshHandler(SwipeCallback<T> owner) {
			super(Looper.getMainLooper());
			this.ownerRef = new WeakReference<>(owner);
		}

		@Override
		public void handleMessage(final Message msg) {
			if (ownerRef == null) {
				return;
			}
			SwipeCallback<T> owner = ownerRef.get();
			if (owner == null) {
				return;
			}
			// Only the message that clearView sends is acted on.
			if (msg.what == 10007) {
				owner.notifyListener();
			}
		}
	}


	public SwipeCallback(RecyclerView.Adapter adapter, List<T> data, SwipeConfig config) {
		// Dereferences data so a null list fails here with NullPointerException rather than on the
		// first gesture.
		data.size();
		this.adapter = adapter;
		this.data = data;
		this.config = config;
		handler = new RefreshHandler<>(this);
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// The flags are read from config on each call, so changes to the config apply to the next
		// gesture.
		return makeMovementFlags(config.getDragDirs(), config.getSwipeDirs());
	}

	@Override
	public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
		return config.getSwipeThreshold();
	}

	/**
	 * Moves the dragged item to the target's place, in the data and in the list.
	 */
	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		int from = viewHolder.getBindingAdapterPosition();
		int to = target.getBindingAdapterPosition();
		// Remove-then-insert shifts the other items. For example, [A,B,C] moving from 0 to 2
		// becomes [B,C] and then [B,C,A].
		data.add(to, data.remove(from));
		adapter.notifyItemMoved(from, to);
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		int position = viewHolder.getBindingAdapterPosition();
		// The list shrinks before the adapter is notified, so the item count matches when the
		// adapter rebinds.
		data.remove(position);
		adapter.notifyItemRemoved(position);
	}

	/**
	 * Called once a drag or swipe is over; the refresh message then tells the listener.
	 */
	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// Posting instead of calling directly defers the listener to a later pass of the main
		// loop.
		handler.sendEmptyMessage(10007);
	}
}
