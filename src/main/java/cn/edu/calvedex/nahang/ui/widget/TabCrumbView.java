/*
 * Keeps a horizontally scrolling row of pieces, each inflated from a layout and appended in the
 * order added. setRootPiece clears the row and starts it over, and addPiece appends at the end.
 * Each piece's click passes the data given with it to whichever listener is set at the moment of
 * the tap. Pieces are read back by position, with the first added at 0, either to look one up or
 * to scroll the row to it.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

/**
 * A scrolling row of named pieces, each a point and a name; a tap hands the piece's data to the
 * listener.
 */
public class TabCrumbView extends HorizontalScrollView {
    /**
     * The scroll view's single child; every piece is added here, so positions in this layout are
     * the positions used by getPieceView and scrollToChildByPosition.
     */
    private final LinearLayout pieces;
    private OnPieceClickListener onPieceClickListener;

    /** A piece's data: its name and the number it stands for. */
    public static class CrumbNode {
        public int id;

        public CrumbNode(String name, int id) {
            this.id = id;
        }
    }

    public interface OnPieceClickListener {
        void onPieceClick(Object data);
    }

    public TabCrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pieces = new LinearLayout(context);
        addView(pieces);
    }

    public void setOnPieceClickListener(OnPieceClickListener listener) {
        onPieceClickListener = listener;
    }

    /** Starts the row again with this piece. */
    public void setRootPiece(String name, Object data) {
        // Removing every view first makes the new piece position 0, and the old pieces are dropped
        // along with their click handlers.
        pieces.removeAllViews();
        addPiece(name, data);
    }

    public void addPiece(String name, final Object data) {
        // Child 1 of the inflated piece is the name; child 0, the point, is left as the layout
        // draws it, so the layout must keep this order.
        View piece = LayoutInflater.from(getContext()).inflate(R.layout.rce_tab_crumb_piece, pieces, false);
        ((TextView) ((ViewGroup) piece).getChildAt(1)).setText(name);
        // The listener is read when the tap happens, not when the piece is added, so a listener
        // set later still gets taps on earlier pieces; with none set, a tap does nothing.
        piece.setOnClickListener(v -> {
            if (onPieceClickListener != null) {
                onPieceClickListener.onPieceClick(data);
            }
        });
        pieces.addView(piece);
    }

    /** The piece: a ViewGroup holding the point and then the name. */
    public View getPieceView(int index) {
        return pieces.getChildAt(index);
    }

    public void scrollToChildByPosition(int position) {
        // getChildAt returns null for a position out of range, so a bad position leaves the scroll
        // where it is.
        View piece = pieces.getChildAt(position);
        if (piece != null) {
            // Aims the piece's left edge at the row's left edge; the scroll view clamps this, so
            // pieces near the end may stop short of it.
            smoothScrollTo(piece.getLeft(), 0);
        }
    }
}
