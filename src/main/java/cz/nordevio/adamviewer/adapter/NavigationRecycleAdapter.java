/*
 * Fills a staggered grid of navigation tiles. Adapter position 0 is a full-width logo, and each
 * later position is one menu item showing its image and an optional caption. Because of the logo,
 * the item count is the menu size plus one, and position i maps to menu item i - 1. Tapping a tile
 * reloads the stored apps into the App singleton and looks up the item's tab id among the stored
 * tabs. It then either passes the tab and item name to the listener or asks the listener to open
 * the item's service URL.
 */
package cz.nordevio.adamviewer.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.listener.RecyclerViewTabShowListener;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.Utils;

import java.util.List;

public class NavigationRecycleAdapter extends RecyclerView.Adapter<NavigationRecycleAdapter.ViewHolder> {
    private RecyclerViewTabShowListener mListener;

    private Context mContext;
    private Menu mMenu;
    private MobileApps mMobileApps;
    private ColorSchema mColorSchema;
    private String mLogoUrl;



    // Provide a suitable constructor (depends on the kind of dataset)
    public NavigationRecycleAdapter(String logoUrl,MobileApps mobileApp, Menu menu, Context context, RecyclerViewTabShowListener listener, Activity activity) {
        mMobileApps = mobileApp;
        mMenu = menu;
        mContext = context;
        mListener = listener;
        // Requires mobileApp and its config to be non-null. The schema is read once here, not on
        // every bind.
        mColorSchema = mobileApp.getConfig().getColorSchema();
        mLogoUrl = logoUrl;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NavigationRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_navigation_auto_grid_image, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        // - replace the contents of the view with that element
        if(i >0){
          // Holders are recycled, and this one may last have shown the full-span logo, so menu
          // tiles reset the span flag to false.
          StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
            // position 0 is the logo, menu items start at 1
            final int d = i - 1;




            // For example, the tile at adapter position 3 shows menu item index 2.
            Menu.Item menuItem = mMenu.getItems().get(d);
            String itemName = menuItem.getName();
            // A null name becomes empty here, so the setText and equals("") calls below never see
            // null.
            if (itemName == null || itemName.isEmpty()) {
                itemName = "";
            }
            int fontColor = mColorSchema.getFontSecondaryInt();
            holder.mText.setTextColor(fontColor);
            holder.mText.setText(itemName);
            boolean hasText = mMenu.isText();


            // With captions the tile gets 3dp padding on every side; without them it keeps only
            // the top and bottom 3dp.
            if(hasText){
                holder.mContainer.setPadding(Utils.dpToPx(mContext,3),Utils.dpToPx(mContext,3),Utils.dpToPx(mContext,3),Utils.dpToPx(mContext,3));
            }else{
                holder.mContainer.setPadding(0,Utils.dpToPx(mContext,3),0,Utils.dpToPx(mContext,3));
            }

            // The caption shows only when the menu allows text and the name is non-empty. Text
            // size is 15, 12 or 9 for 2, 3 or 4 columns; any other column count keeps whatever
            // size the view already had.
            if (hasText && !itemName.equals("")) {
                holder.mText.setVisibility(View.VISIBLE);
                if(mMenu.getColumns() == 2 ){
                    holder.mText.setTextSize(15);
                }else if(mMenu.getColumns() == 3){
                    holder.mText.setTextSize(12);
                }else if(mMenu.getColumns() == 4){
                    holder.mText.setTextSize(9);
                }
            } else {
                holder.mText.setVisibility(View.GONE);
            }




            // The pending load is cancelled and the old bitmap cleared so a recycled tile never
            // shows the previous item's picture. Items without an image then stay blank.
            Picasso.get().cancelRequest(holder.mImage);
            holder.mImage.setImageResource(0);
            if (menuItem.getImage() != null) {
                Picasso.get().load(menuItem.getImage().getUrl()).into(holder.mImage);
            }


            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (d >= 0) {
                        // Before handling the tap, App's mobile apps are replaced with the copy
                        // stored in preferences.
                        App.getInstance().setMobileApps(AppPreferences.getApps());
                        Menu.Item menuItem = mMenu.getItems().get(d);
                        int tabId = menuItem.getTab();
                        Tab tab = null;

                        // Linear scan of the stored tabs. If several tabs share the id, the last
                        // match wins.
                        List<Tab> tabs = AppPreferences.getTabs();
                        for (Tab t : tabs) {
                            if (t.getId() == tabId) {
                                tab = t;
                            }
                        }
                        // When no stored tab matches the item's tab id, the tile acts as a plain
                        // menu button and navigates to its service URL.
                        if (tab != null) { //clicked on tab
                            mListener.onTabSelected(tab, mMenu.getItems().get(d).getName());
                        } else {
                            //selected on menu button
                            mListener.goToSelectedScreen(menuItem.getServiceUrl());
                        }
                    }


                }
            });
        }else{ //0 menu logo
            // The logo tile clears any caption, padding and click listener left over from an
            // earlier binding as a menu tile, then spans every column.
            holder.mText.setVisibility(View.GONE);
            holder.mContainer.setPadding(0,0,0,0);
            holder.mContainer.setOnClickListener(null);
            Picasso.get().load(mLogoUrl).into(holder.mImage);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);


            TypedValue tv = new TypedValue();

        }



    }

    @Override
    public int getItemViewType(int i){
        return super.getItemViewType(i);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the logo at position 0.
        return mMenu.getItems().size() +1;

    }


    /**
     * Child views are looked up once when the holder is created and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public LinearLayout mContainer;
        public TextView mText;


        public ViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mContainer = (LinearLayout) itemView.findViewById(R.id.container);
            mText = (TextView) itemView.findViewById(R.id.text);

        }
    }
}
