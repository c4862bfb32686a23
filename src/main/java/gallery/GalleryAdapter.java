/*
 * Backs a gallery grid of SelectedImage items, showing a thumbnail, a label and an optional
 * selection mark per cell. replaceItems and clearItems swap the list contents and refresh the
 * grid. Selection state lives on each SelectedImage: toggleSelection, selectAll and selectPaths
 * change it, and getSelectedItems and areAllSelected read it. getView picks the label from the
 * static AppPrefs.viewMode and loads thumbnails through the shared ImageLoader.
 */
package gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltania.photoreducer.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class GalleryAdapter extends BaseAdapter {
	/**
	 * The adapter keeps its own list; replaceItems copies the given references into it, so later
	 * changes to the caller's list do not show up here.
	 */
	private ArrayList<SelectedImage> items=new ArrayList<>();
	private LayoutInflater inflater;
	private boolean selectionMode;
	ImageLoader imageLoader;

	public GalleryAdapter(Context context, ImageLoader imgLoader) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		this.imageLoader = imgLoader;
	}

	public void replaceItems(List<SelectedImage> images) {
		try{
			items.clear();
			items.addAll(images);					
		}catch(Exception e){
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Updates only the mark of the given cell, without notifyDataSetChanged; the view must be one
	 * produced by getView, since its tag is cast to ViewHolder.
	 */
	public void toggleSelection(View view,int position)
	{		
		if(items.get(position).selected){
			items.get(position).selected=false;			
		} else {
			items.get(position).selected=true;			
		}

		( (ViewHolder) view.getTag()).selectedMark.setSelected(items.get(position).selected);
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}
	

	@Override
	public  SelectedImage getItem(int i) {
		return items.get(i);
	}


	public  ArrayList<SelectedImage> getSelectedItems(){
		ArrayList<SelectedImage> itms=new ArrayList<>();
		for(int i=0;i<items.size();i++){
			if(items.get(i).selected) itms.add(items.get(i));
		}
		return itms;
	}	

	/**
	 * Returns true for an empty list.
	 */
	public boolean areAllSelected(){
		for(int i=0;i<items.size();i++){
			if(!items.get(i).selected) return false;
		}
		return true;
	}

	public void selectAll(boolean select_all){
		for(int i=0;i<items.size();i++){
			items.get(i).selected=select_all;
		}
		notifyDataSetChanged();
	}
	
	public class ViewHolder {
		TextView nameText;
		ImageView thumbnail;
		ImageView selectedMark;
	}

	@Override
	public int getCount() {		
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, null);
			holder = new ViewHolder();            

			holder.thumbnail = convertView.findViewById(R.id.imgQueue);
			holder.selectedMark=convertView.findViewById(R.id.imgQueueMultiSelected);
			holder.nameText = convertView.findViewById(R.id.photoName);			
			// Mode 1 labels the cell with the last path segment, so /sdcard/DCIM/a.jpg shows
			// a.jpg; a path with no non-slash part keeps FileName.
			if(AppPrefs.viewMode==1){
				StringTokenizer tokenizer = new StringTokenizer(items.get(position).path, "/");
				int count = tokenizer.countTokens();
				String lastToken = "FileName";
				for(int i=0;i<count;i++){
					try{
						lastToken = tokenizer.nextToken();
					}catch(Exception ce){}
				}
				holder.nameText.setText(lastToken);
			}
			else {
				File imageFile = new File(items.get(position).path);
				// Integer division by 1000, so a 2500-byte file shows 2 KB; File.length gives 0
				// for a missing file.
				holder.nameText.setText(imageFile.length() / 1000 + " KB");
			}
			convertView.setTag(holder);
		} 

		else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell is relabelled here because it may have shown a different position
			// before.
			holder.nameText = convertView.findViewById(R.id.photoName);
			if(AppPrefs.viewMode==1){
				StringTokenizer tokenizer = new StringTokenizer(items.get(position).path, "/");
				int count = tokenizer.countTokens();
				String lastToken = "FileName";
				for(int i=0;i<count;i++){
					try{
						lastToken = tokenizer.nextToken();
					}catch(Exception ce){}
				}
				holder.nameText.setText(lastToken);
			}
			else {
				File imageFile = new File(items.get(position).path);
				holder.nameText.setText(imageFile.length() / 1000 + " KB");
			}
		}
		if(selectionMode) holder.selectedMark.setVisibility(View.VISIBLE); else holder.selectedMark.setVisibility(View.GONE);
		// Records which position the thumbnail view currently shows.
		holder.thumbnail.setTag(position);

		try{			
			imageLoader.displayImage("file://"+items.get(position).path, holder.thumbnail, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingCancelled(String imageUri, View view) {  
					// A cancelled load shows the no_media placeholder instead of a stale image.
					holder.thumbnail.setImageResource(R.drawable.no_media);
					super.onLoadingCancelled(imageUri, view);
				}			
			});
			if(selectionMode) holder.selectedMark.setSelected(items.get(position).selected);
		}catch(Exception e){
			e.printStackTrace();
		}

		return convertView;

	}

	public void setSelectionMode(boolean selectMode) {
		this.selectionMode = selectMode;

	}

	/**
	 * For each requested path in order, scans items from the start; a match is selected and the
	 * scan restarts for the next path, while reaching the last item without a match skips that
	 * path. With items [a,b,c] and paths [c,a], c matches at index 2, then a at index 0. Only the
	 * first item with a given path is selected.
	 */
	public void selectPaths(ArrayList<String> finalPhotoPaths) {
		int selPhotosCount=0;
		for(int i=0;i<items.size();i++){
			if(selPhotosCount >= finalPhotoPaths.size()){
				break;
			}
			boolean found=finalPhotoPaths.get(selPhotosCount).equals(items.get(i).path);
			if(found) items.get(i).selected=true;
			if(found || i==items.size()-1)
			{
				selPhotosCount++;
				// restart the scan for the next requested path
				i=-1;
			}
		}
		notifyDataSetChanged();

	}	

}
