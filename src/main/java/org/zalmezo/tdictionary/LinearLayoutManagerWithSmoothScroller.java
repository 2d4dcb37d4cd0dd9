package org.zalmezo.tdictionary;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.q.b.o;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager{

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        // Orientation 0 is horizontal, and items are not laid out in reverse.
        super(0, false);
    }

    @Override
    public void V0(RecyclerView recyclerView,
                                                       RecyclerView.w state, int position) {

        // A new scroller is made on each call, and the target position is set before it is passed
        // to W0.
        PositionSmoothScroller smoothScroller = new
                PositionSmoothScroller(recyclerView.getContext());
        smoothScroller.a_4 = position;
        W0(smoothScroller);
    }

    public class PositionSmoothScroller extends o {
        public PositionSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF a(int targetPosition) {
            // Delegates to the enclosing layout manager with the same target position.
            return LinearLayoutManagerWithSmoothScroller.this
                    .a(targetPosition);
        }

        @Override
        public int h() {
            // Always -1, whatever the scroll state.
            return -1;
        }
    }
}
