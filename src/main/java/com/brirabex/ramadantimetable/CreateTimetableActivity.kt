/*
 * Lets a user build a Ramadan timetable submission from a name, a city, the entries held by the
 * timetable adapter and a photo of a card, then uploads it as one multipart request. The card
 * comes from a Camera or Gallery choice; the camera writes to a file whose path is kept in
 * mCurrentPhotoPath, and onActivityResult decodes either result into currentBitmap and refreshes
 * the buttons. Submitting validates the fields, turns the adapter list into JSON with Gson,
 * compresses the bitmap to JPEG and posts it through RozaAPI. While the request runs, the submit
 * button is swapped for a progress bar; a successful reply shows the server's message and closes
 * the screen.
 */
package com.brirabex.ramadantimetable

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirabex.ramadantimetable.adpater.TimetableAdapter
import com.brirabex.ramadantimetable.logger.Logger
import com.brirabex.ramadantimetable.roza.RozaAPI
import com.brirabex.ramadantimetable.utils.ImageUtils
import com.brirabex.ramadantimetable.utils.ImageViewDialog
import com.brirabex.ramadantimetable.utils.PermissionUtil
import com.brirabex.ramadantimetable.utils.TimetableNotCompleted
import com.brirabex.ramadantimetable.utils.ToastUtil
import com.brirabex.ramadantimetable.utils.enqueue
import com.google.gson.GsonBuilder

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * All views are lateinit and assigned in initViews from onCreate, so touching any of them earlier
 * throws UninitializedPropertyAccessException.
 */
class CreateTimetableActivity : AppCompatActivity() {
    val logger = Logger(
        CreateTimetableActivity::class.java
    )
    private lateinit var backBtn: ImageButton
    private lateinit var personNameEt: EditText
    private lateinit var cityNameEt: EditText
    private lateinit var selectCardBtn: Button
    private lateinit var showCardBtn: Button
    private lateinit var submitBtn: Button
    private lateinit var timetableRv: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var cardInfoIb: ImageButton
    private lateinit var imageViewDialog: ImageViewDialog

    private var imageUploaded = false
    /**
     * Holds the chosen card image and stays null until a result decodes. The show button, the
     * button label and submit validation all read it.
     */
    private var currentBitmap: Bitmap? = null
    private val gson = GsonBuilder().create()

    /**
     * Set by createImageFile before the camera is launched, then read by the camera decode and by
     * correctRotation, which asserts it is non-null.
     */
    private var mCurrentPhotoPath: String? = null
    /**
     * The two request codes must differ, since onActivityResult uses them to tell a gallery pick
     * from a camera capture.
     */
    private val SELECT_FILE_REQUEST_CODE = 123
    private val REQUEST_TAKE_PHOTO = 456

    private val timetableAdapter = TimetableAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_timetable)
        init()
    }

    /**
     * initViews has to run first, because the listeners and updateImageUI use the lateinit views.
     * At this point the bitmap is null, so the UI starts with "Select" and a hidden show button.
     */
    private fun init() {
        initViews()
        initListeners()
        initRecyclerView()
        updateImageUI()
        imageViewDialog = ImageViewDialog(this)
    }

    private fun initViews() {
        backBtn = findViewById(R.id.asc_btn_back)
        timetableRv = findViewById(R.id.act_rv_timetable)
        selectCardBtn = findViewById(R.id.act_btn_select_card)
        showCardBtn = findViewById(R.id.act_btn_show_card)
        submitBtn = findViewById(R.id.act_btn_submit)
        personNameEt = findViewById(R.id.act_et_person_name)
        cityNameEt = findViewById(R.id.act_et_city_name)
        progressBar = findViewById(R.id.act_pb_main)
        cardInfoIb = findViewById(R.id.act_ib_card_info)
    }

    private fun initRecyclerView() {
        with(timetableRv) {
            layoutManager = LinearLayoutManager(context)
            adapter = timetableAdapter
        }
    }

    private fun initListeners() {
        backBtn.setOnClickListener { finish() }
        selectCardBtn.setOnClickListener {
            showCameraAndGalleryDialog()
        }
        showCardBtn.setOnClickListener {
            // Does nothing if no image has been chosen yet.
            currentBitmap?.let { imageViewDialog.show(it) }
        }
        submitBtn.setOnClickListener {
            submitTimetable()
        }

        cardInfoIb.setOnClickListener {
            ToastUtil.showMessage(
                this,
                "Uploading card required for verification purposes"
            )
        }
    }

    /**
     * Checks run in order: name, city, image. The first failure throws TimetableNotCompleted and
     * its message is toasted, so if both name and city are blank, only the name message appears.
     * Input of only spaces counts as empty because of trim.
     */
    private fun submitTimetable() {
        try {
            val name = personNameEt.text.toString().trim()
            val city = cityNameEt.text.toString().trim()
            if (name.isEmpty())
                throw TimetableNotCompleted("Please enter your name")
            if (city.isEmpty())
                throw TimetableNotCompleted("Please enter city name")
            if (currentBitmap == null)
                throw TimetableNotCompleted("Please upload timetable card")

            val list = timetableAdapter.getCompletedList()
            val json = gson.toJson(list)

            val stream = ByteArrayOutputStream()
            // Quality is 40 on the 0–100 JPEG scale, which trades detail for a smaller upload.
            currentBitmap?.compress(Bitmap.CompressFormat.JPEG, 40, stream)
            val bytes = stream.toByteArray()

            submitData(bytes, name, city, json)
        } catch (e: TimetableNotCompleted) {
            ToastUtil.showMessage(this, e.message)
        }
    }

    private fun submitData(
        image: ByteArray,
        personNameString: String,
        cityNameString: String,
        json: String
    ) {
        val requestFile = RequestBody.create(MediaType.parse("image/*"), image)

        // Sent under form field "image". The file name uses a random int that may be negative, for
        // example "upload-1234.jpg".
        val body = MultipartBody.Part.createFormData(
            "image",
            "upload${Random().nextInt()}.jpg",
            requestFile
        )
        val city = RequestBody.create(MediaType.parse("text/plain"), cityNameString)
        val person = RequestBody.create(MediaType.parse("text/plain"), personNameString)
        val timetableBody = RequestBody.create(MediaType.parse("text/plain"), json)

        val instance = RozaAPI.getInstance(this)

        startLoading()
        // The arguments go in this order: image part, person, city, null for the fourth parameter,
        // then the timetable JSON.
        instance.getService().uploadCityRequest(
            body,
            person,
            city,
            null,
            timetableBody
        ).enqueue {
            // Both callbacks call stopLoading first so the submit button returns. Only a non-null
            // body counts as success; a null body keeps the activity open so the user can submit
            // again.
            onResponse = { response ->
                stopLoading()
                val responseBody = response.body()
                if (responseBody != null) {
                    ToastUtil.showMessage(applicationContext, responseBody.message)
                    finish()
                } else {
                    ToastUtil.showSomethingWentWrong(applicationContext)
                    logger.debug("response.body() is null")
                }
            }

            onFailure = { e ->
                stopLoading()
                logger.error(e)
                ToastUtil.showSomethingWentWrong(applicationContext)
            }
        }
    }

    /**
     * Hiding the submit button while the request runs stops a second tap from sending a duplicate
     * upload.
     */
    private fun startLoading() {
        submitBtn.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    internal fun stopLoading() {
        progressBar.visibility = View.GONE
        submitBtn.visibility = View.VISIBLE
    }

    private fun updateImageUI() {
        if (currentBitmap != null) {
            showCardBtn.visibility = View.VISIBLE
            selectCardBtn.text = "Change"
        } else {
            showCardBtn.visibility = View.GONE
            selectCardBtn.text = "Select"
        }
    }

    /**
     * Show dialog box with two items for upload image from gallery or capture image from the camera
     */
    private fun showCameraAndGalleryDialog() {
        // The dialog index follows this array's order: 0 is Camera and 1 is Gallery, matching the
        // when branches below.
        val items =
            arrayOf<CharSequence>("Camera", "Gallery")

        val builder = AlertDialog.Builder(this)

        val alert = builder.setItems(items) { _, index ->
            when (index) {
                // If the permission check returns false, nothing is launched from here and the
                // user has to pick the option again.
                0 -> if (PermissionUtil.checkCameraPermission(this)) dispatchTakePictureIntent()
                1 -> if (PermissionUtil.checkStoragePermission(this)) launchGallery()
            }
        }.create()
        alert.show()
    }

    /**
     * Used for open camera application to capture image
     */
    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle image capture, the tap silently does nothing.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            // photoFile stays null when createImageFile threw, and the camera is then not started.
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                val photoURI = FileProvider.getUriForFile(
                    this,
                    "com.brirabex.ramadantimetable.provider", photoFile
                )
                // With EXTRA_OUTPUT, the camera writes the full image to this file, which is why
                // the result is decoded from mCurrentPhotoPath and not from the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }

    /**
     * Used for creating a unique File using the time when file is created
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        // The prefix is "RT_", then the yyyyMMdd_HHmmss stamp, then an underscore. createTempFile
        // adds random characters before ".jpg", so two captures in the same second still get
        // separate files.
        val imageFileName = "RT_" + timeStamp + "_"
        // This is an app-specific external directory. If it is null, createTempFile falls back to
        // the default temporary directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(imageFileName /* prefix */, ".jpg" /* suffix */, storageDir /* directory */)

        // Remember the path for decoding the captured photo
        mCurrentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Used for open Gallery for select card from user storage
     */
    private fun launchGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            SELECT_FILE_REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result leaves currentBitmap and the buttons unchanged.
        if (resultCode == Activity.RESULT_OK) {
            imageUploaded = true
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // A failed decode sets currentBitmap to null, which drops any earlier card and
                // shows "Select" again.
                currentBitmap = getBitmapFromCameraResult(data)
            } else if (requestCode == SELECT_FILE_REQUEST_CODE) {
                currentBitmap = getBitmapFromGalleryResult(data)
            }
            updateImageUI()
        }
    }

    /**
     * Decodes in two passes: a bounds-only pass reads the photo size, then a second pass
     * subsamples it toward the square image_size target.
     */
    private fun getBitmapFromCameraResult(data: Intent?): Bitmap? {
        // Target size from the image_size dimension
        val targetW = resources.getDimension(R.dimen.image_size).toInt()
        val targetH = targetW;

        val bmOptions = BitmapFactory.Options()
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions)
        val photoW = bmOptions.outWidth
        val photoH = bmOptions.outHeight

        // Determine how much to scale down the image
        val scaleFactor = Math.min(photoW / targetW, photoH / targetH)

        bmOptions.inJustDecodeBounds = false
        bmOptions.inSampleSize = scaleFactor
        bmOptions.inPurgeable = true

        val bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions)

        // An IOException while reading EXIF makes the whole result null, not the unrotated bitmap.
        return try {
            bitmap?.let { correctRotation(it) }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Gallery images are decoded at full size through the content resolver, with no subsampling or
     * rotation correction, and any IOException yields null.
     */
    private fun getBitmapFromGalleryResult(data: Intent?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val picUri = data?.data
            bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, picUri)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Reads the real orientation of the image and corrects orientation of image
     * @param bitmap image decoded from the captured photo
     * @return image with corrected orientation
     */
    @Throws(IOException::class)
    private fun correctRotation(bitmap: Bitmap): Bitmap {

        // Orientation is read from the camera file's EXIF tags, so this applies only to captured
        // photos.
        val ei = ExifInterface(mCurrentPhotoPath!!)
        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        Log.d("EXIF", "Exif: $orientation")

        var rotateImage = bitmap

        // Any other orientation, such as normal, undefined or mirrored, returns the bitmap
        // unchanged.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage = ImageUtils.rotateBitmap(bitmap, 90f)

            ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage = ImageUtils.rotateBitmap(bitmap, 180f)

            ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage = ImageUtils.rotateBitmap(bitmap, 270f)
        }

        return rotateImage
    }
}
