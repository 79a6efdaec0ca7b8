/*
 * Shows one of 35 collage layouts chosen by the "currentview" argument, lets the user fill each
 * photo frame from the gallery or the camera, and draws the returned picture in the frame that was
 * tapped. onCreateView inflates the layout and hands it to a wiring helper that stores the frames
 * in iv1 to iv6 and attaches tap listeners. A tap records the frame number in slot and opens a
 * Gallery/Camera chooser, whose choice starts an activity for result. onActivityResult then reads
 * slot to pick the target view. Camera shots go to a file whose URI and path are kept on the host,
 * which must be a HomeActivity because it is cast to one.
 */
package com.minemex.photocollagegrid.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.minemex.photocollagegrid.HomeActivity;
import com.minemex.photocollagegrid.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CurrentViewFragment extends Fragment {	
	
	/**
	 * Request codes for the two activities launched here; onActivityResult compares against them
	 * to tell a camera result from a gallery pick.
	 */
	protected static final int TAKE_IMAGE = 0x01;
	protected static final int PIC_IMAGE = 0x02;
	
	private static final String IMAGE_DIRECTORY_NAME = "collagegrid";
	
	/**
	 * Static, so a single value is shared by every instance of this fragment; it holds the content
	 * URI of the most recent gallery pick.
	 */
	public static Uri imageUri;
	
	/**
	 * Frame number (1 to 6) of the last tapped frame, 0 before any tap; it is the only link
	 * between a result and the view it should fill.
	 */
	int slot;
	/**
	 * Kept in a field so the list's item listener can dismiss the chooser it belongs to.
	 */
	Dialog dialog;
	
	/**
	 * Only the first N fields are assigned, where N is the frame count of the inflated layout;
	 * slot never exceeds N because taps come only from wired frames.
	 */
	ImageView iv1, iv2, iv3, iv4, iv5, iv6;
	
	public CurrentViewFragment() {
  		//Required empty public constructor
  	}

  	@Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  		  		
  		View rootView = null;
  		
  		//Get the arguments passed in
  		Bundle arguments = getArguments();
  		// getArguments() returns null when the fragment was created without arguments, and this
  		// call would then throw; a missing key yields 0, which falls to the default case.
  		int currentView = arguments.getInt("currentview");
  		
  		// Layouts 1–2 have two frames, 3–8 three, 9–21 four, 22–31 five and 32–35 six; for example
  		// currentview 12 inflates view12 and wires four frames.
  		switch (currentView) {
  		
  		case 1:  rootView = inflater.inflate(R.layout.view1, container, false); 			
  				 CallingTwoPhotos(rootView);
		         break;
  			
  		case 2:  rootView = inflater.inflate(R.layout.view2, container, false);
  				 CallingTwoPhotos(rootView);
		         break;
  			
  		case 3:  rootView = inflater.inflate(R.layout.view3, container, false); 	
  				 CallingThreePhotos(rootView);
		         break;
		
		case 4:  rootView = inflater.inflate(R.layout.view4, container, false);
				 CallingThreePhotos(rootView);
				 break;
				 
		case 5:  rootView = inflater.inflate(R.layout.view5, container, false); 	
				 CallingThreePhotos(rootView);
		 	     break;
		
		case 6:  rootView = inflater.inflate(R.layout.view6, container, false);
				 CallingThreePhotos(rootView);
				 break;
		  	
		case 7:  rootView = inflater.inflate(R.layout.view7, container, false); 
				 CallingThreePhotos(rootView);
	 		     break;
			
		case 8:  rootView = inflater.inflate(R.layout.view8, container, false);
		         CallingThreePhotos(rootView);
				 break;
		
		case 9:  rootView = inflater.inflate(R.layout.view9, container, false);
				 CallingFourPhotos(rootView);
				 break;
			  	
		case 10: rootView = inflater.inflate(R.layout.view10, container, false);
				 CallingFourPhotos(rootView);
				 break;
				 
		case 11: rootView = inflater.inflate(R.layout.view11, container, false);
				 CallingFourPhotos(rootView);
				 break;
				 		
		case 12: rootView = inflater.inflate(R.layout.view12, container, false);
				 CallingFourPhotos(rootView);
				 break;
			
		case 13: rootView = inflater.inflate(R.layout.view13, container, false);
				 CallingFourPhotos(rootView);
				 break;
			  	
		case 14: rootView = inflater.inflate(R.layout.view14, container, false);
				 CallingFourPhotos(rootView);
				 break;
				 
		case 15: rootView = inflater.inflate(R.layout.view15, container, false);
				 CallingFourPhotos(rootView);
				 break;
				 		
		case 16: rootView = inflater.inflate(R.layout.view16, container, false);
				 CallingFourPhotos(rootView);
				 break;
				 
		case 17: rootView = inflater.inflate(R.layout.view17, container, false); 	
				 CallingFourPhotos(rootView);	
				 break;
		
		case 18: rootView = inflater.inflate(R.layout.view18, container, false);
				 CallingFourPhotos(rootView);
				 break;
				 
		case 19: rootView = inflater.inflate(R.layout.view19, container, false);
				 CallingFourPhotos(rootView);
	 		     break;

		case 20: rootView = inflater.inflate(R.layout.view20, container, false);
				 CallingFourPhotos(rootView);
				 break;
				
		case 21: rootView = inflater.inflate(R.layout.view21, container, false);
				 CallingFourPhotos(rootView);
				 break;
				 
		case 22: rootView = inflater.inflate(R.layout.view22, container, false);
					CallingFivePhotos(rootView);
					break;
				    
		case 23: rootView = inflater.inflate(R.layout.view23, container, false);
					CallingFivePhotos(rootView);
					break;
		
		case 24: rootView = inflater.inflate(R.layout.view24, container, false);
					CallingFivePhotos(rootView);
					break;
					
		case 25: rootView = inflater.inflate(R.layout.view25, container, false);
					CallingFivePhotos(rootView);
					break;
					
		case 26: rootView = inflater.inflate(R.layout.view26, container, false); 	
					CallingFivePhotos(rootView);
					break;
			
		case 27: rootView = inflater.inflate(R.layout.view27, container, false);
					CallingFivePhotos(rootView);
					break;
				 		
		case 28: rootView = inflater.inflate(R.layout.view28, container, false);
					CallingFivePhotos(rootView);
					break;
					
		case 29: rootView = inflater.inflate(R.layout.view29, container, false);
					CallingFivePhotos(rootView);
					break;
					
		case 30: rootView = inflater.inflate(R.layout.view30, container, false);
					CallingFivePhotos(rootView);
					break;
					
		case 31: rootView = inflater.inflate(R.layout.view31, container, false);
					CallingFivePhotos(rootView);
					break;
								
		case 32: rootView = inflater.inflate(R.layout.view32, container, false); 
					CallingSixPhotos(rootView);
					break;
			
		case 33: rootView = inflater.inflate(R.layout.view33, container, false);
					CallingSixPhotos(rootView);
					break;
					 
		case 34: rootView = inflater.inflate(R.layout.view34, container, false);
					CallingSixPhotos(rootView);
					break;
		 	   
		case 35: rootView = inflater.inflate(R.layout.view35, container, false);
					CallingSixPhotos(rootView);
					break;			
			
		// Any unlisted value, including 0 for a missing argument, shows view1 but wires no frames,
		// so taps there open nothing.
		default: rootView = inflater.inflate(R.layout.view1, container, false);
				 break;
  			 
  		}
      	
      	//Return the inflated view
      	return rootView;
      	
    }
  	
    /**
     * Each listener passes a fixed frame number, so a tap on img2 sets slot to 2; the layout must
     * contain ids img1 and img2, or findViewById returns null and setOnClickListener throws.
     */
    private void CallingTwoPhotos(View v) {
    	iv1 = (ImageView) v.findViewById(R.id.img1);
 		iv2 = (ImageView) v.findViewById(R.id.img2);
 			
      	iv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(1);
			}
      	});
      	
      	iv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(2);
			}
      	});   	 
    }
    
    /**
     * Same wiring as the two-frame case, extended to img3 as frame 3.
     */
    private void CallingThreePhotos(View v) {
    	iv1 = (ImageView) v.findViewById(R.id.img1);
 		iv2 = (ImageView) v.findViewById(R.id.img2);
 		iv3 = (ImageView) v.findViewById(R.id.img3);
 			
      	iv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(1);
			}
      	});
      	
      	iv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(2);
			}
      	});
      	
      	iv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(3);
			}
      	}); 	
    }
    
    /**
     * Same wiring, covering img1 to img4 as frames 1 to 4.
     */
    private void CallingFourPhotos(View v) {
    	iv1 = (ImageView) v.findViewById(R.id.img1);
 		iv2 = (ImageView) v.findViewById(R.id.img2);
 		iv3 = (ImageView) v.findViewById(R.id.img3);
 		iv4 = (ImageView) v.findViewById(R.id.img4);
 			
      	iv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(1);
			}
      	});
      	
      	iv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(2);
			}
      	});
      	
      	iv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(3);
			}
      	});
      	
      	iv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(4);
			}
      	});  	
    }
    
    /**
     * Same wiring, covering img1 to img5 as frames 1 to 5.
     */
    private void CallingFivePhotos(View v) {
    	iv1 = (ImageView) v.findViewById(R.id.img1);
 		iv2 = (ImageView) v.findViewById(R.id.img2);
 		iv3 = (ImageView) v.findViewById(R.id.img3);
 		iv4 = (ImageView) v.findViewById(R.id.img4);
 		iv5 = (ImageView) v.findViewById(R.id.img5);
 			
      	iv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(1);
			}
      	});
      	
      	iv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(2);
			}
      	});
      	
      	iv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(3);
			}
      	});
      	
      	iv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(4);
			}
      	});
      	
      	iv5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(5);
			}
      	});   	   	
    }
    
    /**
     * Same wiring, covering img1 to img6 as frames 1 to 6.
     */
    private void CallingSixPhotos(View v) {
    	iv1 = (ImageView) v.findViewById(R.id.img1);
 		iv2 = (ImageView) v.findViewById(R.id.img2);
 		iv3 = (ImageView) v.findViewById(R.id.img3);
 		iv4 = (ImageView) v.findViewById(R.id.img4);
 		iv5 = (ImageView) v.findViewById(R.id.img5);
 		iv6 = (ImageView) v.findViewById(R.id.img6);
 			
      	iv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(1);
			}
      	});
      	
      	iv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(2);
			}
      	});
      	
      	iv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(3);
			}
      	});
      	
      	iv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(4);
			}
      	});
      	
      	iv5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(5);
			}
      	});
      	
      	iv6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallingAlertMethod(6);
			}
      	});   	
    }
    
    /**
     * slot is set before the chooser is shown, because the photo arrives later in onActivityResult
     * and only slot says which frame it belongs to; a new Dialog is built on every tap.
     */
    protected void CallingAlertMethod(int i) {
    	
    	slot = i;
    	
    	dialog = new Dialog(getActivity());
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.radio_alert);
    	
    	// The array order fixes the branches below: position 0 opens the gallery, position 1 the
    	// camera.
    	String[] items = new String[]{"Gallery", "Camera"};
    	
    	ListView lv = (ListView) dialog.findViewById(R.id.listView1);
    	
    	ArrayAdapter<String> aa =  new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, items);
		
		lv.setAdapter(aa);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            	// Dismissing before launching keeps the chooser from still showing when the user
            	// returns from the other app.
            	if(position == 0) {     		
            		dialog.dismiss();
            		ChooseGallery();          			
            	} else if(position == 1) {
            		dialog.dismiss();
            		ChooseCamera();     		
            	}
            }
    	});
		
		dialog.show();     	
    }
   
    protected void ChooseCamera() {
         
    	//Check to see if we have a camera on the device
		if(!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// Without a camera only a toast is shown and nothing is launched, though slot already
			// holds the tapped frame.
			Toast.makeText(getActivity(), "This device does not have a camera.", Toast.LENGTH_SHORT).show();
		} else {
			//The camera is on the device, so lets use it to take a picture
			 Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		     
			 // The cast throws ClassCastException if the fragment is hosted by any other activity.
			 HomeActivity homeActivity = (HomeActivity) getActivity();		  
		     
			 //Make sure the camera app exists to handle the intent
	         if (takePictureIntent.resolveActivity(homeActivity.getPackageManager()) != null) {
	             //Create the file where the photo should go
	             File photoFile = null;
	             // If creating the file throws, photoFile stays null and the camera is never
	             // started.
	             try {
	                 photoFile = createImageFile(); 
	             } catch (IOException ex) {
	            	 Toast.makeText(homeActivity, "There was a problem saving the photo...", Toast.LENGTH_SHORT).show();
	             }
	             
	             //Continue only if the File was successfully created
	             if (photoFile != null) {
	            	 
	                 // createImageFile stored a "file:"-prefixed path; the call below replaces it
	                 // with the plain path, which is what decodeFile and new File() read after the
	                 // shot, so it must come after createImageFile.
	                 Uri fileUri = Uri.fromFile(photoFile); 	                  
	                 homeActivity.setCapturedImageURI(fileUri);
	                 homeActivity.setCurrentPhotoPath(fileUri.getPath());

	                 takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, homeActivity.getCapturedImageURI());
	                 
	                 // Started from the fragment, so the result is delivered to this fragment's
	                 // onActivityResult with TAKE_IMAGE.
	                 startActivityForResult(takePictureIntent, TAKE_IMAGE);
	             }
	         }  	 
		}
        
    }
    
    /**
     * The prefix is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and an underscore; createTempFile
     * adds a unique part and ".jpg" and creates the empty file in the public Pictures directory,
     * ready for the camera to write into.
     */
    protected File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";       
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);      
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        
        //Save the file: path in the activity
        HomeActivity homeActivity = (HomeActivity) getActivity();
        
        // Stores a "file:"-prefixed path on the activity; ChooseCamera overwrites it right after
        // this returns.
        homeActivity.setCurrentPhotoPath("file:" + image.getAbsolutePath());
        
        return image;       
    } 
    
    protected void ChooseGallery() { 
    	
    	 // ACTION_PICK on the external images collection returns the chosen item's content URI in
    	 // the result intent's data.
    	 Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		 startActivityForResult(galleryIntent, PIC_IMAGE);
    	
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Passes the result to the superclass before this fragment handles its own request codes.
       super.onActivityResult(requestCode, resultCode, data);
    	
       // The intent is not checked here because, with EXTRA_OUTPUT set, the photo is in the file
       // prepared earlier, not in the intent; a cancelled capture skips this block.
       if(requestCode == TAKE_IMAGE && resultCode == Activity.RESULT_OK) {
    	   HomeActivity homeActivity = (HomeActivity) getActivity();
         //Add the photo to the gallery
         addPhotoToGallery();

 	      	// A slot with no matching case leaves every view unchanged.
 	      	switch(slot) {
		 		// Camera photos are decoded downscaled to the frame's size from the stored plain
		 		// file path.
		 		case 1:  setFullImageFromFilePath(homeActivity.getCurrentPhotoPath(), iv1);
		                 break;
		                 
		 		case 2:  setFullImageFromFilePath(homeActivity.getCurrentPhotoPath(), iv2);
		 		         break;
		 		
		 		case 3:  setFullImageFromFilePath(homeActivity.getCurrentPhotoPath(), iv3);
		                 break;
		                 
		 		case 4:  setFullImageFromFilePath(homeActivity.getCurrentPhotoPath(), iv4);
		        		 break;
		        		 
		 		case 5:  setFullImageFromFilePath(homeActivity.getCurrentPhotoPath(), iv5);
		                 break;
		                 
		 		case 6:  setFullImageFromFilePath(homeActivity.getCurrentPhotoPath(), iv6);
		         		 break;
		         
		 		default: break;
			 }        
       }

       // A gallery result carries its URI in the intent, so a null intent skips this block.
       if(requestCode == PIC_IMAGE && resultCode == Activity.RESULT_OK && null != data) {	 
    	   Uri selectedImage = data.getData();
    	      
    	   String[] filePathColumn = { MediaStore.Images.Media.DATA };
 	      
 	       // Queries the DATA column of the picked item, then moves to the first row and closes
 	       // the cursor before the bitmap is loaded by URI.
 	       Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
 	       cursor.moveToFirst();
 	      
 	       int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
 	       cursor.getString(columnIndex);
 	       cursor.close();				 	      
 	       
 	      
 	       // The picked content URI is kept in the static field and read back through the content
 	       // resolver below.
 	       imageUri = selectedImage;
   	     
 	       try {                                  
 	    	   // getBitmap decodes the picked image at full size, unlike the camera path, which
 	    	   // downsamples to the frame size.
 	    	   Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
 	           
 	    	   switch(slot) {
 			 		case 1:  iv1.setImageBitmap(bitmap);
 			                 break;
 			                 
 			 		case 2:  iv2.setImageBitmap(bitmap);
 			 		         break;
 			 		
 			 		case 3:  iv3.setImageBitmap(bitmap);
 			                 break;
 			                 
 			 		case 4:  iv4.setImageBitmap(bitmap);
 			        		 break;
 			        		 
 			 		case 5:  iv5.setImageBitmap(bitmap);
 			                 break;
 			                 
 			 		case 6:  iv6.setImageBitmap(bitmap);
 			         		 break;
 			         
 			 		default: break;
 			 	}      	    	   
 	              
 	       } catch(Exception e) {
 	           e.printStackTrace();
 	           Log.i("test", "the exception e is " + e);
 	           // Any failure while loading or setting the bitmap leaves the frame unchanged and
 	           // only logs and shows a toast.
 	           Toast.makeText(getActivity(), "There was a problem loading the photo...", Toast.LENGTH_SHORT).show();
 	       }
       } 	    
    }
  
    /**
     * Decodes in two passes: first only the photo's size, then the pixels at a reduced sample size
     * so the bitmap is about the size of the target view.
     */
    private void setFullImageFromFilePath(String imagePath, ImageView imageView) {
    	//Get image dimensions
    	int targetW = imageView.getWidth();
    	int targetH = imageView.getHeight();
    	
    	//Get the dimensions of the bitmap
    	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
    	// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
    	// outHeight.
    	bmOptions.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(imagePath, bmOptions);
    	int photoW = bmOptions.outWidth;
    	int photoH = bmOptions.outHeight;
    	
    	//Determine how much to scale down the image
    	int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
    	
    	//Decode the image file into a Bitmap sized to fill the view
    	bmOptions.inJustDecodeBounds = false;
    	// Example: a 3264x2448 photo in a 400x300 frame gives min(3264/400, 2448/300) = min(8, 8)
    	// = 8, decoding to 408x306; taking the minimum keeps the result at least as large as the
    	// frame in both directions.
    	bmOptions.inSampleSize = scaleFactor;
    	bmOptions.inPurgeable = true;
    	
    	// Second pass with inJustDecodeBounds cleared, so this call returns the downsampled
    	// bitmap.
    	Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
    	imageView.setImageBitmap(bitmap);
    }
    
    /**
     * Asks the media scanner to index the captured file so it shows up in gallery apps; it relies
     * on the plain path stored by ChooseCamera, not the "file:"-prefixed one.
     */
    private void addPhotoToGallery() {
    	Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    	HomeActivity homeActivity = (HomeActivity) getActivity();
    	File f = new File(homeActivity.getCurrentPhotoPath());
    	Uri contentUri = Uri.fromFile(f);
    	mediaScanIntent.setData(contentUri);
    	getActivity().sendBroadcast(mediaScanIntent);
    }
    
}
