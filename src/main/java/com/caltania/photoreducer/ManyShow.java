/*
 * Shows the outcome of a batch image reduction and lets the user share the results or pack the
 * source images into a zip. onCreate reads index-aligned arrays (output URIs, source paths,
 * labels, done flags) and size totals from the launching intent, fills a thumbnail grid and opens
 * a summary dialog. Zipping runs in a fixed order: showZipDialog checks the name and password,
 * then opens a create-document picker; onActivityResult keeps the chosen URI and calls createZip.
 * createZip writes a temporary zip into the app's external Downloads folder on a worker thread,
 * copies it into that URI and shows showResultDialog. zipLocation and outputUri survive recreation
 * through the saved state, and onDestroy clears the temporary folder.
 */
package com.caltania.photoreducer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import gallery.AppPrefs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.lingala.zip4j.core.ZipFile;

import net.lingala.zip4j.model.ZipParameters;

import net.lingala.zip4j.exception.ZipException;

import net.lingala.zip4j.util.Zip4jConstants;

public class ManyShow extends AppCompatActivity{
	private String[] outPathArray;
	private String[] uriList;
	private String[] pathArray;
	private String[] detailArray;
	/**
	 * Per-image result flags, aligned by index with the other arrays: 1 is counted as a success by
	 * the share and summary code, and 0 turns the grid label red.
	 */
	public static int[] multiDoneArray;
	private boolean origWidthFlag;
	private boolean origHeightFlag;
	private boolean shareAllSuccess;
	private int pathSize;
	private Context context;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	Point imageSize = new Point(100,100);
	Uri currentUri = null;
	private ProgressDialog progressDialog;
	/**
	 * Path of the temporary zip. While it is non-null and the file exists, the zip button reopens
	 * the result dialog instead of starting a new zip; zipFailed sets it back to null.
	 */
	public String zipLocation;
	private String zipDirectory;
	/**
	 * Validation state and passwords, reset and refilled on each OK press in the zip dialog; a
	 * non-empty password is what makes createZip encrypt.
	 */
	boolean proceed = true;
	boolean emptyPassword = false;
	boolean mismatchPassword = false;
	String password = "";
	String confirmPassword = "";
	/**
	 * Base name without ".zip", used both for the temporary path and as the suggested title in the
	 * document picker.
	 */
	private String zipName;
	AlertDialog zipDialog = null;
	private Uri outputUri;
	/**
	 * Totals that the summary dialog divides by 1000 and prints as MB.
	 */
	double beforeSize, afterSize;
	/**
	 * Integer.MAX_VALUE hides the row in the summary that counts the images compressed under this
	 * limit.
	 */
	private int fileSize;
	/**
	 * When true, grid cells whose path is a document URI get their thumbnail from the documents
	 * provider instead of the image loader.
	 */
	boolean lollipop = false;
	/**
	 * Tags the create-document request so that onActivityResult reacts only to its own result.
	 */
	private int requestCode = 99;


	/**
	 * Goes back to the home screen with CLEAR_TOP, so activities above it in the task are removed;
	 * the choose button does the same.
	 */
	@Override
	public void onBackPressed() {
 		TransitionHelper.leaveScreen(this,800);
		Intent mainActivity = new Intent(context,QReduceHomeActivity.class);
		mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainActivity);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    // A stored language other than the default "zz" replaces the locale before the layout is
	    // inflated, so the strings load in that language; any failure is ignored and the system
	    // locale stays.
	    try
	    {
	    	 SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
	   	     String language = sharedPrefs.getString("lang", "zz");
	   	     if(!language.equalsIgnoreCase("zz"))
	   	     {
	   		   Locale locale = new Locale(language);
	   		   Locale.setDefault(locale);
	   		   Configuration config = new Configuration();
	   		   config.locale = locale;
	   		   getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	   	     }
	    }catch(Exception ex){}
	    
	   	

		setContentView(R.layout.manyshow);
		context = ManyShow.this;
		initImageLoader();
	 
		Intent intent = getIntent();
		beforeSize = intent.getDoubleExtra("beforesize", 0);
		afterSize = intent.getDoubleExtra("aftersize", 0);
		origHeightFlag = intent.getBooleanExtra("origheightflag", false);
		origWidthFlag = intent.getBooleanExtra("origwidthflag", false);
		shareAllSuccess = intent.getBooleanExtra("shareallsuccesflag", true);
		pathSize = intent.getIntExtra("pathsize", 0);
		// The requested width and height are kept in CropImage.M and CropImage.N, and the detail
		// text below reads them back from there.
		CropImage.M = intent.getIntExtra("width", 0);
		CropImage.N = intent.getIntExtra("height", 0);
		outPathArray = new String[pathSize];
		pathArray = new String[pathSize];
		detailArray = new String[pathSize];
		multiDoneArray = new int[pathSize];
		// The arrays from the intent replace the local ones. Every use below reads them by the
		// same position, so entry i of each array describes the same image.
		outPathArray = intent.getStringArrayExtra("outpathUri");
		uriList = intent.getStringArrayExtra("urilist");
		pathArray = intent.getStringArrayExtra("patharray");
		detailArray = intent.getStringArrayExtra("multiDetail");
		multiDoneArray = intent.getIntArrayExtra("multiDoneArray");
		fileSize = intent.getIntExtra("filesize", 0);
		lollipop = intent.getBooleanExtra("lollipop", false);
	

		    
		GridView gridview = findViewById(R.id.gridmany);
		gridview.setFastScrollEnabled(true);
		// Labels come from detailArray and thumbnails from the source paths in pathArray, while
		// clicks open the output file at the same position.
		ThumbnailGridAdapter adapter = new ThumbnailGridAdapter(this, detailArray, pathArray);
		gridview.setAdapter(adapter);
		// Opens the reduced image in any app that can view images; a failure, such as no matching
		// app, is only printed.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				try
				{
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(outPathArray[position]),"image/*");
					startActivity(intent);
				}
				catch(Exception ex){ex.printStackTrace();}
			}
		});


		Button backreduce = findViewById(R.id.choose);
		Button createzip = findViewById(R.id.createzip);
		Button sharebtn = findViewById(R.id.share);
		TextView detail = findViewById(R.id.detailmulti);
		
		// The target dimensions are shown only when the image was resized on both axes, that is,
		// when neither original-size flag is set.
		if(!origWidthFlag && !origHeightFlag)
		{
			detail.setText(getResources().getString(R.string.widthdisplay)+":"+ String.format("%d", CropImage.M)
				+" "+getResources().getString(R.string.heightdisplay)+":"+ String.format("%d", CropImage.N));
			detail.setVisibility(TextView.VISIBLE);
		}
		else detail.setVisibility(TextView.GONE);
			
		backreduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					TransitionHelper.leaveScreen(ManyShow.this,800);
					Intent mainActivity = new Intent(context,QReduceHomeActivity.class);
					mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainActivity);
					finish();
			}
		});
		
		// If every image succeeded, all outputs are shared at once. Otherwise the user chooses
		// between sharing all of them and sharing only the images flagged 1.
		sharebtn.setOnClickListener(new View.OnClickListener() {
			private AlertDialog shareDialog;

			@Override
			public void onClick(View v) {
					if(shareAllSuccess)
					{
						Intent share = new Intent();
						share.setAction(Intent.ACTION_SEND_MULTIPLE);
						share.putExtra(Intent.EXTRA_SUBJECT, "Pics");
						share.setType("image/jpeg");
						ArrayList uris = new ArrayList();
				        for(String str : outPathArray) uris.add(Uri.parse(str));
						share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		        		startActivity(share);
					}
					else
					{
						List<CharSequence> list = new ArrayList<CharSequence>();
						list.add(getResources().getString(R.string.shareall));
						list.add(getResources().getString(R.string.sharesuccessonly));
						CharSequence items[] = list.toArray(new CharSequence[list.size()]);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						// Starts with no item selected (-1), and a tap acts at once. shareDialog
						// is assigned before show, so it is already set when a tap arrives.
						builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch(which)
								{
									case 0:
										shareDialog.dismiss();
										Intent share = new Intent();
										share.setAction(Intent.ACTION_SEND_MULTIPLE);
										share.putExtra(Intent.EXTRA_SUBJECT, "Pics");
										share.setType("image/jpeg");
										ArrayList uris = new ArrayList();
								        for(String str : outPathArray) uris.add(Uri.parse(str));
										share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
								        startActivity(share);
								        break;
									// Keeps only the outputs whose flag at the same index is 1;
									// for example, flags {1,0,1} share the first and third URIs,
									// and a list with no successes shows a toast instead.
									case 1:
										shareDialog.dismiss();
										Intent sharesuccess = new Intent();
										sharesuccess.setAction(Intent.ACTION_SEND_MULTIPLE);
										sharesuccess.putExtra(Intent.EXTRA_SUBJECT, "Pics");
										sharesuccess.setType("image/jpeg");
										ArrayList<Uri> smarturis = new ArrayList();
								        int i =0;
								        for(String str : outPathArray)
								        {
								        	if(multiDoneArray[i] ==1) smarturis.add(Uri.parse(str));
								        	i++;
								        }
								        if(!smarturis.isEmpty())
								        {
								        	sharesuccess.putParcelableArrayListExtra(Intent.EXTRA_STREAM, smarturis);
									        startActivity(sharesuccess);
								        }
								        else Toast.makeText(context, getResources().getString(R.string.sharednone), Toast.LENGTH_LONG).show();
								        break;
								} 
							}
						});
						shareDialog = builder.create();
						shareDialog.show();
					}
	        }
		});

		// Reuses an earlier result only while its temporary file is still on disk; once it is
		// deleted, the user must name a new zip.
		createzip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            if(zipLocation != null && new File(zipLocation).exists()) showResultDialog();
	            else showZipDialog();
			}
       });
        
       // After recreation with a finished zip, the result dialog comes back and the zip button
       // keeps its selected look; returning here skips the summary dialog so it is not shown
       // again.
       if(savedInstanceState!= null)
       {
        	String ziploc = savedInstanceState.getString("ziploc");
        	if(ziploc!= null)
        	{
				zipLocation = ziploc;
				outputUri = savedInstanceState.getParcelable("outputuri");
				showResultDialog();
				createzip.setBackgroundResource(R.drawable.zip_btn_sel);
				return;
        	}
       }        
       showSummaryDialog();
	}

	
	/**
	 * Sets up the shared ImageLoader with defaults for the grid; any exception during setup is
	 * swallowed.
	 */
	private void initImageLoader() 
	{
		 try 
		 {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of the width and height, so 1/16 of the pixels,
			// which is enough for small thumbnails.
			options.inSampleSize = 4;
			options.inPreferQualityOverSpeed = false;
		   	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().decodingOptions(options).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnLoading(R.drawable.no_media)
		   			.showImageForEmptyUri(R.drawable.no_media).showImageOnFail(R.drawable.no_media)
		        .cacheInMemory(true).build();
		        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getBaseContext());
		        builder.defaultDisplayImageOptions(defaultOptions);
		        // Four loader threads take requests in arrival order and may use up to 25% of the
		        // app's memory for cached bitmaps.
		        builder.threadPoolSize(4);
		        builder.memoryCacheSizePercentage(25);
		        builder.tasksProcessingOrder(QueueProcessingType.FIFO);
		        ImageLoaderConfiguration config = builder.build();
		        imageLoader = ImageLoader.getInstance();
	            imageLoader.init(config);
		} 
		catch (Exception e) { }
			
	}	
	

    /**
     * Keeps a cell's child views in its tag, so findViewById runs only when a cell is first
     * inflated, not each time it is reused.
     */
    static class ViewHolder 
    {
        ImageView thumbnail;
        TextView label;
    }

	/**
	 * Adapter for the result grid. The item count is the number of labels, so the paths and the
	 * static flags must have at least that many entries.
	 */
	public class ThumbnailGridAdapter  extends BaseAdapter
	{
	    private LayoutInflater inflater;
	    private final String[] labels;
	    private final String[] paths;
	    private Context context;
	    private Bitmap placeholderBitmap = null;


	    public ThumbnailGridAdapter(Context context, String[] labels, String[] paths) 
	    {
	        this.context = context;
	        this.paths = paths;
	        this.labels = labels;
	    }

	    @Override
	    public int getCount() 
	    {
	        return labels.length;
	    }

	    @Override
	    public Object getItem(int position) 
	    {
	        return null;
	    }

	    @Override
	    public long getItemId(int position) 
	    {
	        return 0;
	    }


	    /**
	     * Reuses convertView when the grid supplies one; only a new cell is inflated and gets a
	     * holder.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	 ViewHolder holder;
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if (convertView == null)
	        {
	            convertView = inflater.inflate(R.layout.grid_single, parent, false);
	            holder = new ViewHolder();
	            holder.thumbnail = convertView.findViewById(R.id.grid_image);
	            holder.label = convertView.findViewById(R.id.grid_text);
	            convertView.setTag(holder);
	        }
	        else  holder = (ViewHolder) convertView.getTag();

			holder.label.setText(String.format("%s", labels[position]));
			// Red marks an image whose flag is 0; any other flag shows white.
			holder.label.setTextColor((multiDoneArray[position] == 0) ? Color.RED:  Color.WHITE); 

			currentUri = Uri.parse(paths[position]);
	        if(lollipop)
			{
		 		if (DocumentsContract.isDocumentUri(ManyShow.this, currentUri))
				{ 	
					try 
					{
						holder.thumbnail.setImageBitmap(DocumentsContract.getDocumentThumbnail(getContentResolver(), currentUri,imageSize,null));
					} 
					catch (FileNotFoundException e) { e.printStackTrace();}
				}
		 		else imageLoader.displayImage("file://"+paths[position], holder.thumbnail, displayOptions);
			}
	        else imageLoader.displayImage("file://"+paths[position], holder.thumbnail, displayOptions);
	        return convertView;
	    }
	}
	
	
	/**
	 * Saves the zip state for recreation; a null zipLocation means no zip was made, and onCreate
	 * then shows the summary instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		outState.putString("ziploc", zipLocation);
		outState.putParcelable("outputuri", outputUri);
		super.onSaveInstanceState(outState);
	}
	

	/**
	 * Temporary files are deleted first, before the dialog and cache cleanup whose errors are
	 * ignored, so super.onDestroy is still reached.
	 */
	@Override
	protected void onDestroy() 
	{
		deleteTempFiles();
		
	    try
	    {
	    	if(progressDialog!= null)  progressDialog.dismiss();
	    	if(zipDialog!= null) zipDialog.dismiss();
	    	imageLoader.clearMemoryCache();
	    	imageLoader.clearDiskCache();
		}
		catch(Exception ex){}   	
	    super.onDestroy();
	}

	/**
	 * Closes the progress and zip dialogs whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() 
	{
		 super.onPause();
		 try
		 {
			if(progressDialog!= null)  progressDialog.dismiss();
			if(zipDialog!= null) zipDialog.dismiss();
			
		}catch(Exception ex){}
	}
	

	
	/**
	 * Stores the encryption choice by spinner index (0 standard, 1 AES 128, 2 AES 256); commit
	 * writes it synchronously.
	 */
	void savePasswordStrength(int select)
	{
		try 
		{
			SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt("setPasswordStrength", select);
			editor.commit();
		} 
		catch (Exception e){}
	}

	/**
	 * Returns the stored encryption index, or 0 (standard) when none is saved or reading fails.
	 */
	int getPasswordStrength()
	{
		try 
		{
			SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			return sharedPrefs.getInt("setPasswordStrength", 0);
			
		}catch(Exception ex)
		{
			return 0;
		}
		
	}
	
	/**
	 * Builds the zip off the main thread. UI work is posted with runOnUiThread, and because posts
	 * run in order, the progress dialog is shown before any later post dismisses it.
	 */
	void createZip()
	{
		
		new Thread(new Runnable() 
		{
		    public void run() 
		    {
				runOnUiThread(new Runnable() 
				{
					public void run()
					{
						progressDialog = ProgressDialog.show(context, "","" + getResources().getString(R.string.pleasewait) , true);
					}
				});	        	
	        	// Sets zipDirectory again here, so the path below does not depend on the dialog
	        	// having run in this instance.
	        	initZipDirectory();

	        	// For a zipName of "holiday", this gives holiday.zip inside the app's external
	        	// Downloads folder.
	        	zipLocation = zipDirectory+zipName+".zip";
				try 
				{
					ZipFile zipFile = new ZipFile(zipLocation);
					ZipParameters parameters = new ZipParameters();
					parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
	    	        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

					// An empty password leaves the archive unencrypted; otherwise the stored index
					// picks standard zip encryption or AES with a 128- or 256-bit key.
					if(password.length() > 0)
					{
						parameters.setEncryptFiles(true);
						if(getPasswordStrength() == 0) parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
						else if(getPasswordStrength() == 1)
						{
							parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
							parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_128);
						}
						else if(getPasswordStrength() == 2)
						{
							parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
							parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
						}
						parameters.setPassword(password);
					}

					// Adds the first pathSize source paths, which are the original images and not
					// the reduced outputs.
					ArrayList<File> filesToAdd = new ArrayList<File>();
					for (int i = 0; i < pathSize; i++) {
						filesToAdd.add(new File(pathArray[i]));
					}
	                // A ZipException ends the run through zipFailed, which deletes the partial
	                // file and resets zipLocation.
	                zipFile.addFiles(filesToAdd, parameters);
				} 
				catch (ZipException e1) { e1.printStackTrace(); zipFailed(); return; }
					
					// The temporary zip now exists at zipLocation and is used as the copy source.
					File file = new File(zipLocation);
					
					// copy the temporary zip into the document the user picked
					try (InputStream in = new FileInputStream(file);
						 OutputStream out = getApplicationContext().getContentResolver().openOutputStream(outputUri);){
						byte[] buf = new byte[1024];
						int len;
						// read returns -1 at end of stream, so the loop stops; each pass writes
						// only the len bytes actually read into the 1 KB buffer.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} catch (Exception e) {
						e.printStackTrace();
						zipFailed();
						return;
					}
				// Reached only after a complete copy. The button background marks that a zip
				// exists, matching the check in the zip button's listener.
				runOnUiThread(new Runnable() 
				{
					public void run()
					{
						progressDialog.dismiss();
						showResultDialog();
						Button createzip = findViewById(R.id.createzip);
				        createzip.setBackgroundResource(R.drawable.zip_btn_sel);
					}
				});	        	
		    }
		}).start();
	}


	// the zip could not be written: nothing to show as saved, and the name is free to try again
	void zipFailed()
	{
		// Called from the worker thread; with zipLocation null, the saved state also records no
		// zip.
		new File(zipLocation).delete();
		zipLocation = null;
		// The dismiss is posted after the earlier show post, so it closes the dialog opened at the
		// start of createZip.
		runOnUiThread(new Runnable() 
		{
			public void run()
			{
				progressDialog.dismiss();
				Toast.makeText(context, getResources().getString(R.string.zipfailed), Toast.LENGTH_LONG).show();
			}
		});
	}


	/**
	 * Deletes every direct entry of the folder createZip writes into; a failure, such as the
	 * folder being unavailable, is only printed.
	 */
	void deleteTempFiles()
	{
		try 
		{
			  // getExternalFilesDir can return null when storage is not mounted; the exception
			  // that follows is caught below.
			  File plainFolder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			  if (plainFolder.isDirectory()) 
			  {
			    String[] children = plainFolder.list();
			    for (int i = 0; i < children.length; i++)
			    	new File(plainFolder, children[i]).delete();
			  }
		} catch (Exception e) { e.printStackTrace();}
	 }
	

	/**
	 * Adding File.separator to the folder's path lets callers append a file name directly, as in
	 * zipDirectory + zipName + ".zip".
	 */
	public void initZipDirectory()
	{
		zipDirectory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;
	}
	
	
	
	/**
	 * Summary of the batch: image count, an optional size-limit row, then the before, after and
	 * saved sizes.
	 */
	void showSummaryDialog() 
	{        
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle(R.string.app_name);
		ScrollView scrollView = new ScrollView(context);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(15, 15, 15, 15);

		TextView tv1=new TextView(context);
		tv1.setText(getResources().getString(R.string.nop)+ " "+pathSize+"\n");
		
		TextView tv2=new TextView(context);
		// Dividing by 1000 gives MB with four decimals; for example, before 2500 and after 900
		// show 2.5000, 0.9000 and saved 1.6000.
		tv2.setText(getResources().getString(R.string.bsize)+ " "+String.format("%.4f", beforeSize/1000)+" MB"+"\n");
		
		TextView tv3=new TextView(context);
		tv3.setText(getResources().getString(R.string.asize)+ " "+String.format("%.4f", afterSize/1000)+" MB" +"\n");

		TextView tv5=new TextView(context);
		tv5.setText(getResources().getString(R.string.savedsize)+ " "+String.format("%.4f", (beforeSize-afterSize)/1000)+" MB" +"\n");
		// When the output is larger than the input, the saved and before rows are hidden and only
		// the after size remains.
		if(((beforeSize-afterSize) < 0)) 
		{
			tv5.setVisibility(TextView.GONE);
			tv2.setVisibility(TextView.GONE);
		}
		
		tv1.setGravity(Gravity.CENTER);
		tv2.setGravity(Gravity.CENTER);
		tv3.setGravity(Gravity.CENTER);
		tv5.setGravity(Gravity.CENTER);

		tv5.setTextColor(Color.BLACK); 
		tv1.setTextSize(15);
		tv2.setTextSize(15);
		tv3.setTextSize(15);
		tv5.setTextSize(17);
		
		tv1.setPadding(4, 4, 4, 4);
		tv2.setPadding(4, 4, 4, 4);
		tv3.setPadding(4, 4, 4, 4);
		tv5.setPadding(4, 4, 4, 4);
		
		
        LinearLayout.LayoutParams buttonLayout =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.setMargins(10, 10, 10, 10 );
        panel.setGravity(Gravity.CENTER);
        panel.setLayoutParams(buttonLayout);	
        panel.addView(tv1);
		
		// Counts the flags equal to 1; for example, a limit of 200 with three of five flags set
		// shows "200 KB: 3", in red when not all succeeded.
		if(fileSize != Integer.MAX_VALUE) 
		{
			int okCount = 0;
			for(int i=0; i < multiDoneArray.length; i++) if(multiDoneArray[i]==1) okCount++;

			TextView tvNew = new TextView(context);
			tvNew.setGravity(Gravity.CENTER);
			if(!shareAllSuccess) tvNew.setTextColor(Color.RED);
			tvNew.setTextSize(15);
			tvNew.setPadding(4, 4, 4, 4);
			tvNew.setText(getResources().getString(R.string.numokcompressed)+ " "+fileSize+" KB: "+ okCount +"\n");
			panel.addView(tvNew);
		}
		
		panel.addView(tv2);
		panel.addView(tv3);
		panel.addView(tv5);
		scrollView.addView(panel);
		builder.setView(scrollView);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		AlertDialog a = builder.create();
		a.show();
	}
	
	/**
	 * Cancelling the picker, or any other request code, does nothing, so no zip is written.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		// The chosen document URI becomes the copy target for createZip.
		if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
			outputUri = resultData.getData();
			System.out.println("ziplocuriFINAL       " + outputUri);
			createZip();
		}
	}

	/**
	 * Reports the saved zip by the picker document's display name and size, and offers done, share
	 * and open.
	 */
	void showResultDialog()
	{
		// Used as the shown name only if the provider query returns no row.
		String ziplocatdisplay = outputUri.getPath();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.app_name);
		ScrollView scrollView = new ScrollView(context);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(15, 15, 15, 15);
		panel.setGravity(Gravity.CENTER);
		
		TextView tv1=new TextView(context);
		long size = 0;
		try {
			// Asks the provider for the document's size and display name; any error leaves the
			// size at 0 and the name as the URI path.
			Cursor returnCursor = getContentResolver().query(outputUri, null, null, null, null);
			int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
			int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			if(returnCursor.moveToFirst()) {
				size = returnCursor.getLong(sizeIndex);
				ziplocatdisplay = returnCursor.getString(nameIndex);
			}
			else size = 0;
			
			returnCursor.close();
			// If the provider reports 0, the byte count available from a fresh input stream is
			// used instead.
			if(size==0) size = getApplicationContext().getContentResolver().openInputStream(outputUri).available();
		}catch(Exception ex){ ex.printStackTrace();}
		// Bytes divided by 1000 twice gives MB; for example, 2,345,678 bytes shows "2.35".
		String sizedisplay = String.format("%.2f",(size/1000d)/1000d);


		tv1.setText(String.format("%s%s \n\n%s : %s MB",getResources().getString(R.string.afterzip), ziplocatdisplay, getResources().getString(R.string.filesizedisplay), sizedisplay));	
		tv1.setGravity(Gravity.CENTER);	
		LinearLayout.LayoutParams tvLayout =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLayout.setMargins(10, 10, 10, 10 );
		tv1.setLayoutParams(tvLayout);
		panel.addView(tv1);
		scrollView.addView(panel);
		builder.setView(scrollView);
		
		// The dialog cannot be cancelled, so the user must pick one of these three buttons.
		builder.setNeutralButton(R.string.done,new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				TransitionHelper.taskDone(ManyShow.this,800);
			}
		});
		builder.setNegativeButton(R.string.share,new DialogInterface.OnClickListener() 
		{
			@Override
		    public void onClick(DialogInterface dialog, int which) 
			{
				// Shares the zip document itself through a chooser with an empty title.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("application/zip");
				sendIntent.putExtra(Intent.EXTRA_STREAM, outputUri);
			    startActivity(Intent.createChooser(sendIntent,""));
            }
        });
		// Opens the archive listing screen, passing the document URI as a string under "ziploc".
		builder.setPositiveButton(R.string.openimage,new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				Intent ziplist = new Intent(context, ZipFileList.class);
				ziplist.putExtra("ziploc", outputUri.toString());
				startActivity(ziplist);
			}
		});
		AlertDialog a= builder.create();
		a.show();
	}
	
	/**
	 * Builds the naming and password dialog in code. Its OK button validates the input and, on
	 * success, opens the create-document picker whose result starts createZip.
	 */
	void showZipDialog() 
	{
		initZipDirectory();		
		LinearLayout methodPanel = new LinearLayout(this);
		methodPanel.setOrientation(LinearLayout.HORIZONTAL);
		methodPanel.setGravity(Gravity.CENTER);
		methodPanel.setPadding(3, 3, 3, 3);

		LinearLayout.LayoutParams mLayout =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayout.setMargins(10, 10, 10, 10 );

		LinearLayout.LayoutParams imageButtonLayout =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageButtonLayout.setMargins(1, 1, 1, 1);


        // Default name if the user presses OK without changing the random-name checkbox;
        // unchecking it sets the name to "".
        zipName = "Zip_";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle(R.string.zipfilename);
		ScrollView scrollView = new ScrollView(context);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(15, 15, 15, 15);
		panel.setGravity(Gravity.CENTER);

		final EditText etZipName = new EditText(this);
		etZipName.setHint(R.string.zipfilename);
		
		CheckBox cbFileName = new CheckBox(this);
		cbFileName.setText(R.string.israndomtext);
		cbFileName.setChecked(false);

		cbFileName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
     		@Override
     		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
     		{
     			// The random name is made from the current day, month, year and 24-hour time with
     			// no zero padding; 1 is added to the month because Calendar counts months from 0.
     			if(isChecked)
     			{
     				etZipName.setEnabled(false);
     				Calendar calendar = Calendar.getInstance();
     				int sec = calendar.get(Calendar.SECOND);
     				int minute = calendar.get(Calendar.MINUTE);
     				int hour = calendar.get(Calendar.HOUR_OF_DAY);
     				int date = calendar.get(Calendar.DATE);
     				int month = calendar.get(Calendar.MONTH);
     				int year = calendar.get(Calendar.YEAR);
     				zipName = date+"d_"+(month+1)+"m_"+ year+"y__"+hour+"h_"+minute+"m_"+sec+"s";
     				etZipName.setText(zipName);
     			}
     			else
     			{
     				etZipName.setEnabled(true);
     				etZipName.setText("");
     				etZipName.setHint(R.string.zipfilename);
     				zipName = "";
     			}
     		}
     	});
		
		// The password fields and the method row stay hidden until this box is ticked; ticking it
		// again clears both fields.
		CheckBox cbPassword = new CheckBox(this);
		cbPassword.setText(R.string.cbispassword);
		cbPassword.setChecked(false);
		final EditText etPassword1 = new EditText(this);
		etPassword1.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword1.setHint(R.string.zippassword1);

		final EditText etPassword2 = new EditText(this);
		etPassword2.setHint(R.string.zippassword2);
		etPassword2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword1.setVisibility(EditText.GONE);
		etPassword2.setVisibility(EditText.GONE);
		
		cbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
     		@Override
     		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
     		{
     			if(isChecked)
     			{
     				methodPanel.setVisibility(LinearLayout.VISIBLE);
     				etPassword1.setText("");
     				etPassword2.setText("");
     				etPassword1.setHint(R.string.zippassword1);
     				etPassword2.setHint(R.string.zippassword2);
     				etPassword1.setVisibility(EditText.VISIBLE);
     				etPassword2.setVisibility(EditText.VISIBLE);
     			}
     			else
     			{
         			etPassword1.setVisibility(EditText.GONE);
         			etPassword2.setVisibility(EditText.GONE);
     				methodPanel.setVisibility(LinearLayout.GONE);
     			}
     		}
     	});
		
		// A 20x20 tick or cross shows whether the two fields match; it is hidden while typing and
		// while the other field is empty.
		final ImageButton passwordMatchIb = new ImageButton(this);
		Bitmap tickBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tick), 20, 20, true); 
		Bitmap cross = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.cross), 20, 20, true);  
		passwordMatchIb.setImageBitmap(tickBitmap);
		passwordMatchIb.setScaleType(ImageView.ScaleType.FIT_CENTER);
		passwordMatchIb.setVisibility(ImageButton.GONE);
		
		etPassword1.addTextChangedListener(new TextWatcher() 
		{
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
			{
				passwordMatchIb.setVisibility(ImageButton.GONE); 
			}
	
			// Runs after the text has changed, so getText here already holds the new characters.
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				if(etPassword2.getText().toString().length() > 0) 
				{
					passwordMatchIb.setVisibility(ImageButton.VISIBLE); 
					passwordMatchIb.setImageBitmap(etPassword1.getText().toString().equals(etPassword2.getText().toString())? 
							tickBitmap : cross);		
				}				
				else passwordMatchIb.setVisibility(ImageButton.GONE);
			}
		});	
	
		// Mirrors the first watcher, but checks that the first field is non-empty.
		etPassword2.addTextChangedListener(new TextWatcher() {
		public void afterTextChanged(Editable s) {}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
			{
				passwordMatchIb.setVisibility(ImageButton.GONE); 
			}
	
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				if(etPassword1.getText().toString().length() > 0) 
				{
				
					passwordMatchIb.setVisibility(ImageButton.VISIBLE); 
					passwordMatchIb.setImageBitmap(etPassword1.getText().toString().equals(etPassword2.getText().toString())? tickBitmap : cross);
					
				}
				else
				{
						
					passwordMatchIb.setVisibility(ImageButton.GONE); 
				}
		
			}
		});
	
		// The item order 0, 1, 2 must stay in step with the indices that createZip maps to
		// encryption methods.
		final Spinner encryptionMethod = new Spinner(this);
		encryptionMethod.setLayoutParams(mLayout);
		TextView tv = new TextView(this);
		tv.setText(R.string.encryptionmethod);
		tv.setLayoutParams(mLayout);
		List<String> list = new ArrayList<String>();
		list.add("STANDARD");  
		list.add("AES 128");
		list.add("AES 256");
		ArrayAdapter<String>dataAdapter = new ArrayAdapter<String>(this, R.layout.spinnerpadding, list);
		encryptionMethod.setAdapter(dataAdapter);
		// Preselects the stored choice, and every later selection is saved at once.
		encryptionMethod.setSelection(getPasswordStrength());

		encryptionMethod.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{
				savePasswordStrength(pos);
			}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});		
	
		methodPanel.addView(tv);
		methodPanel.addView(encryptionMethod);
		// Starts hidden; only the password checkbox shows it.
		methodPanel.setVisibility(LinearLayout.GONE);

		etZipName.setLayoutParams(mLayout);
		cbFileName.setLayoutParams(mLayout);	
		cbPassword.setLayoutParams(mLayout);
		etPassword1.setLayoutParams(mLayout);
		etPassword2.setLayoutParams(mLayout);
		passwordMatchIb.setLayoutParams(imageButtonLayout);
		passwordMatchIb.setClickable(false);

		panel.addView(etZipName);
		panel.addView(cbFileName);
		panel.addView(cbPassword);
		panel.addView(methodPanel);
		panel.addView(etPassword1);
		panel.addView(etPassword2);
		panel.addView(passwordMatchIb);
		scrollView.addView(panel);
		builder.setView(scrollView);

		// An empty listener is set here, and the real handler is attached to the button after
		// show.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		// getButton returns the button only after show has created the dialog, so the order of
		// these calls matters.
		final AlertDialog dialog = builder.create();
		dialog.show();
		Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// replaces the default listener so the dialog stays open on invalid input
		theButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
    		public void onClick(View v)
    		{
				// Flags are reset on each press, so the result of an earlier attempt does not
				// carry over.
				proceed = true;
				emptyPassword = false;
				mismatchPassword = false;

				// An empty field and a mismatch are checked separately; when both apply, only the
				// empty-password toast is shown.
				if(cbPassword.isChecked())
				{
					password = etPassword1.getText().toString();
					confirmPassword = etPassword2.getText().toString();
					if(password.length() == 0 || confirmPassword.length() == 0) 
					{
						emptyPassword = true;
						proceed = false;	
					}

					if(!password.equals(confirmPassword))
					{
						mismatchPassword = true;
						proceed = false;
					}
				}
				else
				{
					password = "";
					proceed = true;
				}

				if(proceed) 
				{
					boolean validName = false;
					boolean zipexist = false;
	
					// A random name skips the character and existence checks and goes straight to
					// the picker.
					if(cbFileName.isChecked()) 
					{
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("application/zip");
						intent.putExtra(Intent.EXTRA_TITLE,zipName);
						TransitionHelper.prepareCreateDocument();
						startActivityForResult(intent, requestCode);
					}
					else
					{
						// Rejects an empty name and any listed symbol, quote, backslash or hyphen;
						// "trip_2" passes, while "trip.2" is rejected.
						zipName = etZipName.getText().toString();
						if(zipName.length() > 0 && !Pattern.compile("[~`!@#$%^&*()+=|:;<,>.?/-]").matcher(zipName).find()
						&& !zipName.contains("'") && !zipName.contains("\"") && !zipName.contains("\\") && !zipName.contains("-"))
						{
							// Checks for a clash in the temporary folder set at the start of this
							// method, not at the picker's destination.
							zipexist = new File(zipDirectory + zipName + ".zip").exists();
								validName = true;
						}
						if(validName) 
						{
							// On a clash the dialog stays open and the field is cleared so the
							// user can type another name.
							if(zipexist)
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.zipexisttext), Toast.LENGTH_LONG).show();
								etZipName.setText("");
								etZipName.setHint(R.string.zipfilename);
							}
							else 
							{
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
								intent.addCategory(Intent.CATEGORY_OPENABLE);
								intent.setType("application/zip");
								intent.putExtra(Intent.EXTRA_TITLE,zipName);
								// The typed name becomes the picker's suggested title; the result
								// returns through onActivityResult with requestCode.
								TransitionHelper.prepareCreateDocument();
								startActivityForResult(intent, requestCode);
							}
						}
						else Toast.makeText(getApplicationContext(), getResources().getString(R.string.badinput), Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					// Only one message is shown per attempt, and the dialog stays open for the
					// user to correct the input.
					if(emptyPassword)
					{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.emptypassword), Toast.LENGTH_LONG).show();
					}
				
					else if(mismatchPassword)
					{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorpassword), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		// Kept so onPause and onDestroy can dismiss the dialog.
		zipDialog = dialog;
	}

}
