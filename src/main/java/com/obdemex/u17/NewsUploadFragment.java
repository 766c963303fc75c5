/*
 * Lets a user pick an image, upload it to Firebase Storage and then record a news entry for it in
 * the Realtime Database. onCreateView builds the storage reference, the progress dialog and the
 * views. It wires the choose button to a system picker and the upload button to uploadImage. The
 * picker's answer comes back through onActivityResult, which stores the chosen URI and shows a
 * preview; uploadImage needs that URI and a count value. The count names both the stored file and
 * the database child, and the title and download URL are written only after the upload succeeds.
 */
package com.obdemex.u17;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdemex.u17.livescore.NewsItem;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;

public class NewsUploadFragment extends Fragment {

    Button chooseButton, uploadButton;
    ImageView imageView;
    EditText titleField,countField;
    Uri selectedImageUri;
    StorageReference storageRef;
    DatabaseReference databaseRef;

    ProgressDialog progressDialog;
    /**
     * The file is stored as this folder, then the trimmed count, a dot and the extension; for
     * count 5 and a JPEG image this gives All_Image_Uploads/5.jpg.
     */
    String storagePath = "All_Image_Uploads/";
    String databasePath = "news";
    /**
     * Tags the picker request so that onActivityResult can tell its result apart from any other.
     */
    int requestCode = 7;

    /**
     * Asks the content resolver for the URI's MIME type and maps it to an extension, such as jpg
     * for image/jpeg. MimeTypeMap returns null when it has no mapping for the type.
     */
    public String getFileExtension(Uri uri) {
        ContentResolver cr = getActivity().getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cr.getType(uri));
    }

    public void uploadImage(){
            // An empty count would write the record onto the "news" node itself.
            if(selectedImageUri != null && !countField.getText().toString().trim().isEmpty()) {
                progressDialog.setTitle("Image is Uploading...");
                progressDialog.show();

                StorageReference ref = storageRef.child(storagePath+ countField.getText().toString().trim() + "." + getFileExtension(selectedImageUri));

                ref.putFile(selectedImageUri)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                // Title and count are read again when the upload ends. An edit
                                // made during the upload therefore changes the database record,
                                // while the stored file keeps the name built at the start.
                                String title = titleField.getText().toString().trim();
                                String count = countField.getText().toString().trim();
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Image Uploaded Successfully ", Toast.LENGTH_LONG).show();
                                // The record holds the title and the download URL of the finished
                                // upload, not the local URI.
                                NewsItem imageUploadInfo = new NewsItem(title,taskSnapshot.getDownloadUrl().toString());
                                databaseRef = FirebaseDatabase.getInstance().getReference(databasePath);
                                // Setting the child replaces any earlier record stored under the
                                // same count.
                                databaseRef.child(count).setValue(imageUploadInfo);
                            }
                        })

                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                progressDialog.setTitle("Image is Uploading...");
                            }
                        });
            }
            else {
                // Only a missing image or count is refused; an empty title still goes through.
                Toast.makeText(getActivity(), "Please Select Image or Add Image Name", Toast.LENGTH_LONG).show();
            }
        }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // this.requestCode is the field, because the parameter of the same name shadows it. A
        // cancelled pick, or a result without a URI, is ignored and keeps any earlier selection.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null && data.getData() != null )
        {
            selectedImageUri = data.getData();
            try {
                // The URI is already stored when this runs. If decoding the preview fails, the
                // upload can still go ahead, but the button text stays unchanged.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                imageView.setImageBitmap(bitmap);
                chooseButton.setText("Image Selected");
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_fragment, container, false);

        storageRef = FirebaseStorage.getInstance().getReference();
        progressDialog = new ProgressDialog(getActivity());

        chooseButton = (Button) rootView.findViewById(R.id.chooseImg);
        uploadButton = (Button) rootView.findViewById(R.id.uploadNews);
        imageView = (ImageView) rootView.findViewById(R.id.imgView);
        titleField = (EditText) rootView.findViewById(R.id.newsTitle);
        countField = (EditText) rootView.findViewById(R.id.newsCount);

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Please Select Image"), requestCode);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
            }
        });

        return rootView;
    }




}
