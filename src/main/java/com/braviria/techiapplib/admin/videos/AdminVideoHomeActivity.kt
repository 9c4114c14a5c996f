/*
 * Lets an admin create, edit or delete one home video entry stored in Firestore. The title HTML
 * comes back from the HTML editor screen (request 1) and a thumbnail from the document picker
 * (request 2); the other values come from text fields and switches. On add, an edit with no newly
 * picked image reuses the stored image URL and id. Otherwise the picked image is compressed and
 * uploaded to Firebase Storage, and its download URL is used. validateAndSave then checks the
 * fields and builds a HomeVideoModel, which saveToFirestore writes to the demo or home collection
 * chosen by isDemo. titleHtml, imageUri and homeVideo are shared state, set by onCreate,
 * onActivityResult and populateFields.
 */
package com.braviria.techiapplib.admin.videos

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.htmlEdiotr.BraviRiaHtmlEditorActivity
import com.braviria.techiapplib.models.admin.HomeVideoModel
import com.braviria.techiapplib.util.DateUtil
import com.braviria.techiapplib.util.AppUtils2

class AdminVideoHomeActivity : BaseActivity() {
    /**
     * Item being edited, taken from the "Home_Banner" extra; when it is null the screen adds a new
     * item, and populateFields and deleteHomeVideo do nothing.
     */
    private var homeVideo: HomeVideoModel? = null
    /**
     * Set only by the picker result; a non-null value makes the add button upload a new image
     * instead of reusing the stored one.
     */
    private var imageUri: Uri? = null
    /**
     * Raw HTML that gets saved; the title field only shows its rendered text, so edits typed
     * straight into that field are not what gets stored.
     */
    private var titleHtml: String= ""
    private var isDemo: Boolean=false

    private lateinit var storage: FirebaseStorage
    private lateinit var storageRef: StorageReference

    /**
     * Whitespace-only HTML counts as empty, and the add button then does nothing.
     */
    private fun hasTitleHtml(): Boolean{
        return titleHtml.trim().isNotEmpty()
    }
    fun  openImagePicker(){
        val pickImg= Intent(Intent.ACTION_OPEN_DOCUMENT)
        pickImg.addCategory(Intent.CATEGORY_OPENABLE)
        pickImg.type="image/*"
        // Request code 2 is matched in onActivityResult to take the picked image.
        startActivityForResult(pickImg,2)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Blank editor results are ignored, so the previous title stays.
        if (requestCode==1&& resultCode== RESULT_OK){
            data?.getStringExtra("HTML_TXT")?.let {
                if (!it.isBlank()){
                    titleHtml= it
                    val inputTitle = findViewById<TextInputEditText>(ViewIds.inputTitle)
                    inputTitle.setText(Html.fromHtml(it))
                }
            }
        }
        else if (requestCode==2&& data!=null){
            val uri: Uri?=data.data
            uri?.let {
                // The picked image is only previewed here; it is uploaded later, when add is
                // pressed.
                imageUri=it
                Glide.with(applicationContext).load(imageUri).into(
                    findViewById<ImageView>(ViewIds.ivThumb))
            }
        }
    }

    /**
     * Checks run in order (title, image URL, video id, then order) and only the first failure is
     * shown; offerTitle may be blank. For example, orderBy "3" becomes 3, while "3a" throws
     * NumberFormatException and shows the order message.
     */
    private fun validateAndSave(titleId: String, titleHtml: String, videoId: String, offerTitle: String, imageUrl: String, orderBy: String){
        // validate Object
        try {
            val message: String
            if (titleHtml.isBlank()) {
                message="title is blank"

            } else if (imageUrl.isBlank()){
                message="Image URL is blank"

            }
            else if (videoId.isBlank())
            {   message="Video Id is blank"

            }else{
                try {
                    // Switch states are read at save time, not when the screen loads.
                    val isEnabled= findViewById<Switch>(ViewIds.switchEnable).isChecked
                    val isLocked= findViewById<Switch>(ViewIds.switchLock).isChecked
                    val isLiveVideo= findViewById<Switch>(ViewIds.switchLive).isChecked
                    orderBy.toInt().let { orderInt->
                        // Create Item
                        val item= HomeVideoModel(titleId, titleHtml, videoId, offerTitle, imageUrl, isEnabled, isLocked, orderInt,isLiveVideo)

                        // Save to FireStore
                        saveToFirestore(item)
                    }

                    // Returning here skips showMessage once the save has started.
                    return
                }catch (nfe: NumberFormatException){
                    message="Order By Must Be a Valid Number"

                }
            }
            showMessage(message)

        }catch (nfe: NumberFormatException){
            nfe.printStackTrace()
        }
    }

    // save to Firestore
    private fun saveToFirestore(item: HomeVideoModel){
        showProgress()
        // set replaces the whole document with this id, so saving an edited item overwrites the
        // earlier document instead of adding a second one.
        item.id?.let{
            FirebaseFirestore.getInstance().
            collection(if(isDemo) "data_demo_videos" else "data_home_videos").
            document(it).
            set(item).
            addOnSuccessListener {
                Toast.makeText(this, "Your Set Data Saved Successfully", Toast.LENGTH_SHORT).show()
                hideProgress()
                // On success the screen closes and returns to the list.
                finish()
            }
                .addOnFailureListener{
                    e-> Toast.makeText(this, "Fail"+e.localizedMessage, Toast.LENGTH_SHORT).show()
                    hideProgress()
                }
        }
    }
    /**
     * The id of the item being edited is kept; a new item gets "CAT_" plus the current time in
     * dd_MMM_yyyy_hh_mm_ss form. That same id names the storage file and is passed on as the
     * document id.
     */
    private fun uploadImage(id:String?){
        imageUri?.let{
            val itemId=if(!id.isNullOrBlank()){
                id
            }else{
                "CAT_"+ DateUtil.formatNow("dd_MMM_yyyy_hh_mm_ss")
            }
            showProgress()
            val imgRef: StorageReference = storageRef.child("study_material/images/home_images_videos/$itemId")
            val bytes= AppUtils2.compressImage(it,applicationContext,1200,100)
            val uploadTask= imgRef.putBytes(bytes)
            // A failed upload rethrows its exception so the whole chain fails; otherwise the chain
            // goes on to fetch the file's download URL.
            uploadTask.continueWithTask{task->
                if(!task.isSuccessful){
                    task.exception?.let{
                        throw it
                    }
                }
                imgRef.downloadUrl
            }.addOnCompleteListener{task ->
                if(task.isSuccessful){
                    val downloadUri= task.result
                    showMessage("Uploading Success"+downloadUri)
                    //save in FireStore
                    val videoId: String=findViewById<TextInputEditText>(ViewIds.inputVideoId).text.toString()
                    val offerText: String=findViewById<TextInputEditText>(ViewIds.inputOffer).text.toString()
                    val imageSrc=downloadUri.toString()
                    val strOrderBy=findViewById<TextInputEditText>(ViewIds.inputIndex).text.toString()
                    validateAndSave(itemId, titleHtml, videoId, offerText, imageSrc, strOrderBy)

                }else{
                    showMessage("Uploading Failed"+task.exception)
                }

                hideProgress()
            }.addOnFailureListener { e->
                showMessage("Uploading Failed"+e)
            }
        }?:run {
            // Reached when add is pressed without a picked image and the item has no stored image
            // URL.
            showMessage("Select IMAGE TO Upload")
        }
    }


    /**
     * Works only for an existing item with an id; on a new item the delete icon does nothing.
     */
    private fun deleteHomeVideo(){
        homeVideo?.id?.let {
            showProgress()
            FirebaseFirestore.getInstance().
            collection(if(isDemo) "data_demo_videos" else "data_home_videos").
            document(it).
            delete().
            addOnSuccessListener {
                Toast.makeText(this, " Deleted Successfully", Toast.LENGTH_SHORT).show()
                hideProgress()
                finish()
            }
                .addOnFailureListener{
                    e-> Toast.makeText(this, "Fail"+e.localizedMessage, Toast.LENGTH_SHORT).show()
                    hideProgress()
                }
        }
    }
    private fun populateFields(){
        homeVideo?.apply {
            // The qualified this is needed because titleHtml inside apply refers to the model's
            // own property.
            this@AdminVideoHomeActivity.titleHtml= titleHtml!!
            findViewById<TextInputEditText>(ViewIds.inputOffer).setText(offerTitle)
            findViewById<TextInputEditText>(ViewIds.inputTitle).setText((Html.fromHtml(titleHtml)))
            findViewById<TextInputEditText>(ViewIds.inputIndex).setText(orderBy.toString())
            findViewById<TextInputEditText>(ViewIds.inputVideoId).setText(videoId!!)
            findViewById<Switch>(ViewIds.switchLive).isChecked=isLiveVideo!!
            findViewById<Switch>(ViewIds.switchEnable).isChecked=enabled
            findViewById<Switch>(ViewIds.switchLock).isChecked=isLocked

            Glide.with(applicationContext).load(imageSrc).into(
                findViewById<ImageView>(ViewIds.ivThumb))
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_add_video_home)

        // Extras are read before populateFields runs at the end of onCreate.
        isDemo=intent.getBooleanExtra("IS_DEMO",false)
        homeVideo= intent.getParcelableExtra("Home_Banner")

        if(!AppUtils2.isAdmin){
            finish()
        }

        storage= FirebaseStorage.getInstance()
        storageRef= storage.reference
        findViewById<Button>(ViewIds.btnAdd).setOnClickListener {
            if(hasTitleHtml()){
                // process Image n then Validate n SAVE
                if (imageUri==null
                    &&homeVideo?.imageSrc!=null
                    &&homeVideo?.imageSrc!!.isNotEmpty()
                ) {
                    homeVideo?.id!!.let{
                        val videoId: String=findViewById<TextInputEditText>(ViewIds.inputVideoId).text.toString()
                        val offerText: String=findViewById<TextInputEditText>(ViewIds.inputOffer).text.toString()
                        val imageSrc=homeVideo?.imageSrc!!
                        val strOrderBy: String=findViewById<TextInputEditText>(ViewIds.inputIndex).text.toString()
                        validateAndSave(it, titleHtml, videoId, offerText, imageSrc, strOrderBy)
                    }
                }else
                {
                    // homeVideo?.id is null for a new item, so uploadImage generates the id.
                    uploadImage(homeVideo?.id)
                }
            }
        }
        findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener {
            //Delete Data
            deleteHomeVideo()
        }
        findViewById<ImageView>(ViewIds.ivThumb).setOnClickListener {
            openImagePicker()
        }
        findViewById<TextInputEditText>(ViewIds.inputTitle).setOnClickListener {
            val intent= Intent(applicationContext, BraviRiaHtmlEditorActivity::class.java)
            intent.putExtra("HTML_TXT",titleHtml)
            // Request code 1 brings the edited HTML back to onActivityResult.
            startActivityForResult(intent,1)
        }
        // Fields are filled last, after every listener is attached.
        populateFields()
    }
}
