/*
 * Drives CreateTimetableActivity under Robolectric through small helpers. The helpers click a view
 * and then idle the main looper, pick a card source from the "Select" dialog, scroll to a
 * timetable row and set a time in that row's picker. One test runs a full submission against a
 * mock server: it loads a sideways camera photo, fills every field, fails once and then succeeds.
 * Other tests check the order of the validation messages and the AM/PM rules for sehri and iftar.
 * Each test must assign create before it calls any helper, because every helper reads its views
 * from it.
 */
package com.brirabex.ramadantimetable

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.utils.ImageViewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CreateTimetableTest {
    /**
     * Read on each access, since Robolectric gives each test its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set at the start of each test. The helpers below read every view from this activity.
     */
    private lateinit var create: CreateTimetableActivity

    /**
     * Encodes a blank RGB JPEG of the given size with ImageIO. Only its width and height matter to
     * the tests.
     */
    private fun jpeg(width: Int, height: Int): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    private fun text(id: Int) = create.findViewById<TextView>(id).text.toString()

    /**
     * Idling after the click lets posted work such as dialogs and adapter updates run before the
     * test reads any state.
     */
    private fun click(id: Int) {
        create.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks the card source in the "Select" dialog: 0 camera, 1 gallery. */
    private fun chooseCardSource(index: Int) {
        click(R.id.act_btn_select_card)
        // The rows of the dialog's list are its items. performItemClick with the row, its position
        // and an id runs the item listener as a tap would.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.getChildAt(index), index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Row [no] of the timetable, scrolled into view. */
    private fun row(no: Int): View {
        // Day numbers start at 1 and positions at 0, so day 30 is position 29.
        val list = create.findViewById<RecyclerView>(R.id.act_rv_timetable)
        list.scrollToPosition(no - 1)
        shadowOf(Looper.getMainLooper()).idle()
        // After scrolling, a child's index is not its adapter position, so the row is found by its
        // day text. first throws if that row is not laid out.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.it_tv_roza_day).text == "$no" }
    }

    private fun rowText(no: Int, button: Int) = row(no).findViewById<TextView>(button).text.toString()

    /** Picks [hour]:[minute] in the time picker of row [no]'s sehri or iftar button. */
    private fun pickTime(no: Int, button: Int, hour: Int, minute: Int) {
        row(no).findViewById<View>(button).performClick()
        // The latest dialog is the one the button click just opened. Pressing its positive button
        // hands the updated time to the activity's listener.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun fullSubmissionReachesServerWithEveryPart() {
        // Only the upload path is answered. Until the property is changed below, the base URL
        // points at port 1, where nothing listens, so the first submit cannot connect.
        val server = TestApp.server("/upload-timetable" to """{"success":true,"messsage":"Thank you"}""")
        TestApp.reset("http://127.0.0.1:1/")
        // Enters the form the way a user does, through the can't-find-city button. follow checks
        // that the button started CreateTimetableActivity.
        val select = Robolectric.buildActivity(SelectCityActivity::class.java).setup().get()
        select.findViewById<View>(R.id.asc_btn_cant_find_city).performClick()
        create = TestApp.follow(select, CreateTimetableActivity::class.java)

        // The host's part: a granted camera permission and a camera app that writes a sideways photo.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Registering a resolvable activity for ACTION_IMAGE_CAPTURE gives the camera intent
        // somewhere to go.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" } })
        chooseCardSource(0)
        // The activity hands the camera a content URI from its own file provider. The URI points
        // at a new file under pictures whose name starts with RT_.
        val capture = shadowOf(create).nextStartedActivityForResult
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.brirabex.ramadantimetable.provider", output.authority)
        assertTrue(output.path!!.startsWith("/pictures/RT_"))
        // single() proves exactly one file was created in the app's external Pictures directory
        // before any result arrives.
        val photo = create.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        // A photo that can't be decoded (the empty file, which a device's decoder refuses) leaves no card.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // With invalid image data refused, the still-empty file fails to decode, so the button
        // keeps its "Select" text.
        shadowOf(create).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals("Select", text(R.id.act_btn_select_card))
        ShadowBitmapFactory.setAllowInvalidImageData(true)
        photo.writeBytes(jpeg(40, 20))
        // Marks the 40×20 JPEG as rotated 90 degrees in its EXIF data. The card shown afterwards
        // must therefore be upright.
        ExifInterface(photo.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "${ExifInterface.ORIENTATION_ROTATE_90}") }.saveAttributes()
        shadowOf(create).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals("Change", text(R.id.act_btn_select_card))
        click(R.id.act_btn_show_card)
        val card = ((ShadowDialog.getLatestDialog() as ImageViewDialog).imageView.drawable as BitmapDrawable).bitmap
        // 40 wide by 20 high, turned 90 degrees, becomes 20 wide by 40 high, which proves the
        // activity applied the EXIF rotation.
        assertEquals(20 to 40, card.width to card.height)

        // The surrounding spaces must be trimmed, because the body check below expects the name
        // followed directly by CRLF.
        create.findViewById<EditText>(R.id.act_et_person_name).setText(" Ali ")
        create.findViewById<EditText>(R.id.act_et_city_name).setText("Surat")
        // Fills all 30 rows with sehri 4:05 and iftar 19:10. A row shows 19:10 as "7:10 pm", since
        // 19 − 12 = 7.
        for (no in 1..30) {
            pickTime(no, R.id.it_btn_sehri_select, 4, 5)
            pickTime(no, R.id.it_btn_iftar_select, 19, 10)
        }
        assertEquals("7:10 pm", rowText(30, R.id.it_btn_iftar_select))

        // The server can't be reached: the button comes back.
        ShadowToast.reset()
        // Clearing the toasts first makes the wait below see only the toast from this submit.
        click(R.id.act_btn_submit)
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        // After a failed upload the submit button is visible again, the progress bar is hidden and
        // the activity stays open.
        assertEquals(View.VISIBLE, create.findViewById<Button>(R.id.act_btn_submit).visibility)
        assertEquals(View.GONE, create.findViewById<View>(R.id.act_pb_main).visibility)
        assertFalse(create.isFinishing)

        // Only the property changes here, with no reset, and the second submit then reaches the
        // mock server.
        System.setProperty("roza.base_url", server.url("/").toString())
        click(R.id.act_btn_submit)
        TestApp.idleUntil { create.isFinishing }
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast())
        // The failed attempt never reached this server, so the first recorded request is the
        // multipart upload.
        val body = server.takeRequest().body.readUtf8()
        // Checks that every part is present: the trimmed name and city values, an image part whose
        // filename starts with "upload", and the json part.
        listOf("name=\"person_name\"", "Ali\r\n", "name=\"city_name\"", "Surat\r\n", "name=\"image\"; filename=\"upload", "name=\"json\"")
            .forEach { assertTrue(it, body.contains(it)) }
        // The json holds one sehri/iftar pair for each row, so 30 filled rows give 30 matches.
        assertEquals(30, Regex(""""sehri":\{"hour":4,"minute":5},"iftar":\{"hour":19,"minute":10}""").findAll(body).count())
        server.shutdown()
    }

    @Test
    fun submitAsksForMissingFieldsInOrder() {
        TestApp.reset()
        create = Robolectric.buildActivity(CreateTimetableActivity::class.java).setup().get()
        val messages = mutableListOf<String>()
        // Validation stops at the first missing field. Recording the toast after each click
        // therefore captures the order in which the fields are checked.
        fun submit() {
            click(R.id.act_btn_submit)
            messages += ShadowToast.getTextOfLatestToast()
        }
        submit()
        create.findViewById<EditText>(R.id.act_et_person_name).setText("Ali")
        submit()
        create.findViewById<EditText>(R.id.act_et_city_name).setText("Surat")
        submit()

        // The gallery asks for its permission first, and opens only when picked again.
        chooseCardSource(1)
        // The permission is not yet granted, so choosing the gallery only requests
        // READ_EXTERNAL_STORAGE.
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), shadowOf(create).lastRequestedPermission.requestedPermissions.toList())
        // Robolectric records the permission request as a started activity with this action. The
        // null that follows shows the gallery itself was not opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(create).nextStartedActivityForResult.intent.action)
        assertNull(shadowOf(create).nextStartedActivityForResult)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        chooseCardSource(1)
        val gallery = shadowOf(create).nextStartedActivityForResult
        val picked = Uri.parse("content://media/external/images/media/7")
        // The content resolver returns a 30×30 JPEG for this URI, and the result hands the URI
        // back as its data.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(jpeg(30, 30)))
        shadowOf(create).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The show-card button becomes visible only once a card has been loaded.
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.act_btn_show_card).visibility)
        // Name, city and card are now set but no times are, so this submit asks for the timetable.
        submit()
        click(R.id.act_ib_card_info)
        messages += ShadowToast.getTextOfLatestToast()

        assertEquals(listOf("Please enter your name", "Please enter city name", "Please upload timetable card",
            "Please fill timetable", "Uploading card required for verification purposes"), messages)
    }

    @Test
    fun sehriMustBeMorningAndIftarEvening() {
        TestApp.reset()
        create = Robolectric.buildActivity(CreateTimetableActivity::class.java).setup().get()
        // 13:00 is afternoon, so it is refused for sehri and the button keeps "Select".
        pickTime(1, R.id.it_btn_sehri_select, 13, 0)
        assertEquals("Sehri time can't be in PM", ShadowToast.getTextOfLatestToast())
        assertEquals("Select", rowText(1, R.id.it_btn_sehri_select))
        // 11:30 is morning, so it is refused for iftar.
        pickTime(1, R.id.it_btn_iftar_select, 11, 30)
        assertEquals("Iftar time can't be in AM", ShadowToast.getTextOfLatestToast())
        assertEquals("Select", rowText(1, R.id.it_btn_iftar_select))
        pickTime(1, R.id.it_btn_sehri_select, 5, 7)
        // Minutes are zero-padded to two digits, so 5:07 shows as "5:07 am".
        assertEquals("5:07 am", rowText(1, R.id.it_btn_sehri_select))
    }
}
