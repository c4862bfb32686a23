/*
 * List adapter that shows one row per entry, with a name and a size text from two parallel lists
 * and alternating row backgrounds.
 */
package gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caltania.photoreducer.R;

import java.util.ArrayList;

public class ZipFilesAdapter extends ArrayAdapter<String> {
	
	private ArrayList<String> names=new ArrayList<>();
    private ArrayList<String> sizes=new  ArrayList<>();
	
    private Activity activity;
    
    public ZipFilesAdapter(Activity context,
                    ArrayList<String> nameArray,ArrayList<String> sizeArray) {
       // The superclass gets nameArray, so the row count follows names; sizes must have at least
       // as many entries or getView throws.
       super(context,R.layout.zipfileslistadapter, nameArray);
       activity = context;         
       this.names=nameArray;
        this.sizes=sizeArray;
    }
 
    
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater=activity.getLayoutInflater();
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.zipfileslistadapter, null);
        TextView txt=rowView.findViewById(R.id.txt);
        TextView txtfs=rowView.findViewById(R.id.txtfs);
        txt.setText(names.get(position));
        txtfs.setText(sizes.get(position));
        // Odd positions get the alternate background, so rows 0, 2, 4 use list_selector and rows
        // 1, 3, 5 use list_selector_alternate.
        if(position%2==1){
        	rowView.setBackgroundResource(R.drawable.list_selector_alternate);
        }
        else rowView.setBackgroundResource(R.drawable.list_selector);
        return rowView;
    }
}
