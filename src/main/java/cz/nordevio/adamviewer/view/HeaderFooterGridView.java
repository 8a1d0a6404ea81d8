/*
 * Extends GridView so headers added before setAdapter show above the items. setAdapter wraps the
 * given adapter in HeaderAdapter, which maps the leading header positions to header rows and
 * shifts every later position onto the wrapped adapter. Each header sits in a HeaderRow that
 * measures to the grid's inner width, and the other cells of that row are blank views of the same
 * height. Observers register on the wrapped adapter, so its change notifications refresh the grid
 * directly.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the items. Each header takes a whole row, i.e. numColumns
 * adapter positions, so the first item is at position numColumns * getHeaderViewCount().
 */
public class HeaderFooterGridView extends GridView {

    private final List<HeaderRow> mHeaders = new ArrayList<>();

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect with the next setAdapter.
     * @param isSelectable whether a tap on the header reaches the OnItemClickListener
     */
    public void addHeaderView(View v, boolean isSelectable) {
        mHeaders.add(new HeaderRow(v, isSelectable));
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers or a null adapter the original is passed through unwrapped, so nothing
        // is shifted and getAdapter returns it unchanged.
        super.setAdapter(adapter == null || mHeaders.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In a scrolling parent (height not limited) all rows are shown, not just the first one.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 is the largest size a measure spec can hold, since its top
            // two bits carry the mode; AT_MOST with it lets GridView measure every row.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Holds a header in the first column and stretches it over the grid's whole width.
     */
    private class HeaderRow extends FrameLayout {
        final boolean selectable;

        HeaderRow(View header, boolean selectable) {
            super(header.getContext());
            this.selectable = selectable;
            addView(header);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's measured width minus padding, so the header spans all columns
            // instead of being confined to the first cell's column width.
            int width = HeaderFooterGridView.this.getMeasuredWidth() - HeaderFooterGridView.this.getPaddingLeft()
                    - HeaderFooterGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Puts each header row (header plus empty cells of the same height) before the items.
     */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mItems;

        HeaderAdapter(ListAdapter items) {
            mItems = items;
        }

        private int headerPositions() {
            // Two headers in 3 columns take positions 0 to 5, so item 0 of the wrapped adapter is
            // at position 6.
            return mHeaders.size() * getNumColumns();
        }

        @Override
        public int getCount() {
            return headerPositions() + mItems.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerPositions() ? null : mItems.getItem(position - headerPositions());
        }

        @Override
        public long getItemId(int position) {
            return position < headerPositions() ? -1 : mItems.getItemId(position - headerPositions());
        }

        @Override
        public boolean hasStableIds() {
            return mItems.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mItems.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps header rows and filler cells out of view recycling, so
            // they are never passed to the wrapped adapter as convertView.
            return position < headerPositions() ? IGNORE_ITEM_VIEW_TYPE : mItems.getItemViewType(position - headerPositions());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because filler cells and non-selectable headers are disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerPositions()) {
                // Only the first cell of a header row can be enabled; with 3 columns, position 4
                // is the middle filler of header 1 and is always disabled.
                return position % getNumColumns() == 0 && mHeaders.get(position / getNumColumns()).selectable;
            }
            return mItems.isEnabled(position - headerPositions());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerPositions()) {
                return mItems.getView(position - headerPositions(), convertView, parent);
            }
            final HeaderRow row = mHeaders.get(position / getNumColumns());
            if (position % getNumColumns() == 0) {
                // The same HeaderRow instance is returned each time, so a header view keeps its
                // state while scrolling.
                return row;
            }
            // A new filler on each call takes its height from the header's last measurement, so
            // the header row has one height; its width follows the column spec.
            return new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
                }
            };
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Delegating means notifyDataSetChanged on the wrapped adapter reaches the grid
            // directly.
            mItems.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mItems.unregisterDataSetObserver(observer);
        }
    }
}
