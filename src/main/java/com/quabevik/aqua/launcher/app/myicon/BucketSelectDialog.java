/*
 * Lets the user pick an image bucket from the device's external image media store. The list is
 * queried and bound in onStart, after setupContent has built the list view, and an empty result
 * shows a short toast and dismisses at once. A tapped row is turned back into a bucket id and name
 * and passed to the listener, whose return value decides whether the dialog closes.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

public class BucketSelectDialog extends BuzzAlertDialog {
    private ListView bucketListView;
    /**
     * May be null; then every tap simply closes the dialog.
     */
    private BucketSelectListener listener;
    
    /**
     * Plain holder that the adapter's getItem builds fresh from the cursor for each row it reads.
     */
    class BucketItem {
        long bucketId;
        String bucketName;
    }
    
    public interface BucketSelectListener {
        /**
         * @return 다이얼로그를 닫으면 <code>true</code> 아니면 <code>false</code>.
         */
        boolean onBucketSelected(Dialog dialog, long bucketId, String bucketName);
    }

    public BucketSelectDialog(Context context, BucketSelectListener listener) {
        super(context, ResourceIds.StyleIds.Theme_ListDialog);
        
        this.listener = listener;
    }

    @Override
    protected void setupContent() {
        // Inflated without a parent so it can be handed whole to setCustomView below.
        View container = getLayoutInflater().inflate(ResourceIds.Layout2.popup_list_dialog, null, false);

        bucketListView = (ListView) container.findViewById(ResourceIds.Id.list_dialog_listview);
        bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns a new BucketItem read from the cursor at this position, so
                // the id and name come straight from that cursor row.
                BucketItem bucket = (BucketItem) parent.getItemAtPosition(position);
                // No listener counts as true and closes the dialog; a listener returning false
                // keeps it open.
                boolean closeDialog = (listener != null ? listener.onBucketSelected(BucketSelectDialog.this, bucket.bucketId, bucket.bucketName) : true);
                if(closeDialog)
                    dismiss();
            }
        });
        
        setCustomView(container);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // The query runs each time the dialog starts, so a new cursor and adapter replace any
        // earlier ones.
        BucketCursorAdapter adapter = new BucketCursorAdapter(setupViews());
        bucketListView.setAdapter(adapter);
        
        // A null cursor also counts as zero rows, so a query that returns no cursor ends in the
        // same toast and dismiss.
        if(adapter.getCount() == 0) {
            LauncherUtils.showShortToast(getContext(), ResourceIds.StringIds.itemicon_select_no_bucket);
            dismiss();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    private Cursor setupViews() {
        // The projection asks only for the bucket name and id; how the extra distinct parameter on
        // the URI is handled is up to the provider.
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
        // Column order matters: getItem reads index 0 as the name and index 1 as the id.
        String[] projections = {
            Media.BUCKET_DISPLAY_NAME,
            Media.BUCKET_ID
        };
        // No selection, arguments or sort order are given, so every external image row is asked
        // for, in provider order.
        String selection = null;
        return getContext().getContentResolver().query(contentUri, projections, selection, null, null);
    }

    class BucketCursorAdapter extends BaseAdapter {
        private Cursor cursor;
        
        public BucketCursorAdapter(Cursor cursor) {
            this.cursor = cursor;
        }
        
        @Override
        public int getCount() {
            // Null-safe, so a query that returned no cursor yields an empty list.
            return (cursor == null ? 0 : cursor.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Each call moves the shared cursor, so no caller can rely on its position between
            // calls.
            if(!cursor.moveToPosition(position))
                throw new IllegalStateException("couldn't move cursor to position " + position);
            
            BucketItem item = new BucketItem();
            item.bucketName = cursor.getString(0);
            item.bucketId = cursor.getLong(1);
            
            return item;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; the bucket id travels in the BucketItem instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused by the list, and the holder kept in the tag saves repeating the
            // findViewById lookups on reuse.
            if(convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(ResourceIds.Layout2.popup_list_dialog_item, parent, false);
                
                ItemViewHolder holder = new ItemViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(ResourceIds.Id.popup_list_dialog_item_icon);
                holder.titleView = (TextView) convertView.findViewById(ResourceIds.Id.popup_list_dialog_item_title);
                convertView.setTag(holder);
            }
            
            BucketItem item = (BucketItem) getItem(position);
            
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            // Only the title is filled, from the bucket name.
            holder.titleView.setText(item.bucketName);
            
            return convertView;
        }
        
    }
    
    private class ItemViewHolder {
        ImageView iconView;
        TextView titleView;
    }
}
