/*
 * Loads a photo from GlobalFunction.tempUri into a full-screen editor, lays it over a frame
 * drawable, and lets the user fade the photo, add styled text labels, drag and delete them, then
 * save and share the result. onCreate wires the views and sets the frame as the background of
 * _parentLO, which holds both the photo and every added label. addTextClick opens a dialog in
 * which small listener classes restyle a preview TextView; OK copies that style into a new
 * TextView added to _parentLO. onTouch drags labels by their margins and records the last one
 * pressed in gView for deleteText. shareImg calls takePicture, which renders _parentLO to a
 * bitmap, then saveImage, then sends the file through a FileProvider share intent.
 */
package com.calrotec.waterfall.photo.frames.editor.Editor

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v4.content.res.ResourcesCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import com.calrotec.waterfall.photo.frames.editor.BaseActivty
import com.calrotec.waterfall.photo.frames.editor.GlobalFunction
import com.calrotec.waterfall.photo.frames.editor.R
import com.calrotec.waterfall.photo.frames.editor.Touch
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.rtugeek.android.colorseekbar.ColorSeekBar

import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * The activity is the opacity seek bar's change listener and the touch listener for every added
 * text label; the photo itself uses the separate Touch handler.
 */
class Edit_Screen : BaseActivty(),SeekBar.OnSeekBarChangeListener,View.OnTouchListener {
    private var im_move_zoom_rotate: ImageView? = null
    private  var imgViewMain : ImageView? =null
    private lateinit var parms : RelativeLayout.LayoutParams
    private var _parentLO: RelativeLayout? =null
    /**
     * The photo decoded in onCreate; it is shown in imgViewMain.
     */
    private  var mBitmap : Bitmap? = null
    private var scalediff = 0f

    /**
     * Offset between the finger's raw screen position and the label's left and top margins, taken
     * at ACTION_DOWN so the grab point stays under the finger while moving.
     */
    private var _xDelta = 0
    private var _yDelta = 0

    /**
     * Made visible by onTouch whenever a label is touched.
     */
    private lateinit var btnDelete : Button

    private val mode = NONE
    private var startwidth = 0
    private var startheight = 0
    private var dx = 0f
    private var dy = 0f
    /**
     * Last label pressed in onTouch; deleteText removes it and resets this to null.
     */
    private var gView : View? =null

    private val oldDist = 1f
    private var d = 0f
    private var newRot = 0f
    private var x = 0f
    private var y = 0f
    private var angle = 0f

    private var sbOpacity : SeekBar? = null
    private  var rBitmap : Bitmap? = null

    private var seekBarLayout : FrameLayout? =null
    private var txtHeading : TextView? =null

    private var scrollViewMenu : ScrollView? =null
    private var toolbar : Toolbar? =null

    /**
     * Font resource names from R.array.fonts_array. They are shown in the spinner and resolved to
     * fonts with getIdentifier under the "font" type, so each entry must equal a font resource
     * name.
     */
    private var  FontsList : Array<String> ? = null
    lateinit var imageIntent: Intent
    /**
     * Created and loaded in onCreate.
     */
    var interstitialAd: InterstitialAd? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature has to run before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_editor_screen)

        sbOpacity =findViewById(R.id.SBopacity)
        _parentLO =findViewById<RelativeLayout>(R.id.editor_root)
        txtHeading = findViewById(R.id.txtHeading)
        seekBarLayout = findViewById(R.id.seekbarLayout)
        scrollViewMenu = findViewById(R.id.scrollViewMenu)
        btnDelete= findViewById(R.id.btnDelete)
        imgViewMain = findViewById<ImageView>(R.id.img)
        // The activity receives progress changes and onProgressChanged filters on R.id.SBopacity.
        sbOpacity!!.setOnSeekBarChangeListener(this)
        FontsList = resources.getStringArray(R.array.fonts_array)

        // The frame image from GlobalFunction.imgRes becomes the layout background, which takePicture
        // draws into the saved image.
        _parentLO!!.background = resources.getDrawable(GlobalFunction.imgRes)
        // Decodes the chosen photo synchronously. getBitmap throws if the URI cannot be opened,
        // and onCreate does not catch it.
        mBitmap=MediaStore.Images.Media.getBitmap(contentResolver, GlobalFunction.tempUri)
        loadImg(mBitmap)
        // Photo gestures go to Touch, while labels added later get this activity's onTouch.
        imgViewMain!!.setOnTouchListener(Touch(this, imgViewMain!!))
        init()

        showBanner()
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.setAdUnitId(getString(R.string.interstitial_id))

        // load the ad before showing the ad

        interstitialAd!!.loadAd(AdRequest.Builder().build())

        // Keeps a scrolling parent from taking over horizontal drags on the opacity bar.
        sbOpacity!!.setOnTouchListener(SeekBarTouchListener())

        val btnSave= findViewById<Button>(R.id.btnSaveImg)
        btnSave.setOnClickListener(SaveImageClickListener(this))

    }
    /**
     * On ACTION_DOWN it asks the parent not to intercept later events, and on ACTION_UP it allows
     * interception again. Every event is still passed to the seek bar's own onTouchEvent, and true
     * is returned so the gesture stays with this view.
     */
    private class SeekBarTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> view.parent.requestDisallowInterceptTouchEvent(
                    true
                )
                MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(
                    false
                )
            }
            view.onTouchEvent(event)
            return true
        }
    }

    /**
     * Holds the activity and forwards the save button's click to shareImg.
     */
    private  class  SaveImageClickListener : View.OnClickListener {
        private lateinit var editor: Edit_Screen

        constructor(edit: Edit_Screen){
            editor=edit
        }

        override fun onClick(view: View?) {
            editor.shareImg()
        }
    }

    private fun init() {
        im_move_zoom_rotate = ImageView(this@Edit_Screen)
    }
    /**
     * Only hides sbOpacity. opacityClick therefore decides its toggle from seekBarLayout's
     * visibility, not sbOpacity's.
     */
    fun hideItems()
    {
        sbOpacity!!.visibility = View.GONE
    }


    /**
     * Toggles the opacity panel: if seekBarLayout is gone, bar and panel are shown with the
     * "OPACITY" heading; otherwise both are hidden. In both cases the bar is then synced to the
     * photo's current alpha, e.g. alpha 0.35 gives progress 35. onProgressChanged writes 35 / 100
     * = 0.35 back, so the alpha does not change.
     */
    fun opacityClick(view: View) {
        hideItems()
        if (seekBarLayout!!.visibility==View.GONE) {
            sbOpacity!!.visibility = View.VISIBLE
            seekBarLayout!!.visibility = View.VISIBLE
            txtHeading!!.text = "OPACITY"
        }
        else {
            sbOpacity!!.visibility = View.GONE
            seekBarLayout!!.visibility = View.GONE
            txtHeading!!.text=" "
        }
        // The two-argument setProgress, which can skip the animation, exists only from API 24 (N).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            sbOpacity!!.setProgress((imgViewMain!!.alpha * 100).toInt(),false)
        else
            sbOpacity!!.setProgress((imgViewMain!!.alpha * 100).toInt())

    }

    fun loadImg(bitmap: Bitmap?) {
        this.imgViewMain!!.setImageBitmap(bitmap)
    }

    /**
     * Builds a non-cancelable dialog whose preview TextView txtAdded changes live as the user
     * types, drags the size bar, picks a color or a font. The Text, Size, Color and Font buttons
     * each show one editing control and hide the other three. Only OK creates a label on the
     * editor; Cancel discards the preview.
     */
    @SuppressLint("InflateParams")
    fun addTextClick(view: View) {
        val context:Context = this@Edit_Screen
        val mDialogView = LayoutInflater.from(context).inflate(R.layout.mtext_layout, null)
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setView(mDialogView)

        val btnText = mDialogView.findViewById(R.id.btnText) as Button
        val btnSize = mDialogView.findViewById(R.id.btnSize) as Button
        val btnColor = mDialogView.findViewById(R.id.btnColor) as Button
        val btnFont = mDialogView.findViewById(R.id.btnFont) as Button

        val seekBarTextSize = mDialogView.findViewById(R.id.seekBarTextSize) as SeekBar
        val txtAdded = mDialogView.findViewById(R.id.tvAddText) as TextView
        val etAddText = mDialogView.findViewById(R.id.etAddText) as EditText
        val colorSeekBar = mDialogView.findViewById(R.id.colorSlider) as ColorSeekBar
        val spinner=mDialogView.findViewById(R.id.spinnerFont) as Spinner
        // Spinner rows come from MyAdapter, which draws each font name in its own typeface.
        spinner.adapter = MyAdapter(context, R.layout.mspinner_layout, FontsList!!)
        val sizeBarLayout = mDialogView.findViewById(R.id.sizeBarLayout) as LinearLayout



        // With cancelable false, back and outside taps are ignored, so the dialog closes only
        // through OK or Cancel.
        alertDialog.setCancelable(false)

        val mAlertDialog = alertDialog.create()

        val btnOpcOK = mDialogView.findViewById(R.id.btnOpcOK) as Button

        (mDialogView.findViewById(R.id.btnOpcCancel) as Button).setOnClickListener(CancelClickListener(mAlertDialog))
        btnOpcOK.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // The label is added without layout params, so RelativeLayout gives it default
                    // wrap-content params at the top-left. That is why onTouch can cast its
                    // layoutParams to RelativeLayout.LayoutParams.
                    val view = TextView(applicationContext)
                    view.text = txtAdded.text
                    view.setTextColor(txtAdded.currentTextColor)
                    // textSize is in pixels, so copying it with COMPLEX_UNIT_PX keeps the size
                    // exactly. The default sp unit would scale it a second time.
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtAdded.textSize)
                    view.typeface=txtAdded.typeface
                    view.setOnTouchListener(this@Edit_Screen)
                    _parentLO!!.addView(view)

                    mAlertDialog.dismiss()
                }
            }
        )

        seekBarTextSize.setOnSeekBarChangeListener(TextSizeChangeListener(txtAdded))
        etAddText.addTextChangedListener(TextChangeWatcher(txtAdded))
        colorSeekBar.setOnColorChangeListener(ColorChangeListener(txtAdded))
        btnText.setOnClickListener(ApplyTextClickListener(colorSeekBar,etAddText,sizeBarLayout,spinner))
        btnSize.setOnClickListener(TextSizeClickListener(colorSeekBar,etAddText,spinner,sizeBarLayout))
        btnColor.setOnClickListener(TextColorClickListener(colorSeekBar,etAddText,spinner,sizeBarLayout))
        btnFont.setOnClickListener(TextFontClickListener(colorSeekBar,etAddText,spinner,sizeBarLayout))

        // Maps the selected name to a font resource id and applies it to the preview. When no
        // resource matches, getIdentifier returns 0 and the font lookup throws.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
               val selectedItemText = spinner.selectedItem.toString()
                val id = resources.getIdentifier(selectedItemText, "font", packageName)
                // Resources.getFont exists only from API 26 (O); earlier versions go through
                // ResourcesCompat.
                val typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                     resources.getFont(id)
                 else
                     ResourcesCompat.getFont(
                         applicationContext, id )
                 txtAdded.typeface=typeface

            }
        }

        mAlertDialog.show()

    }

    /**
     * Closes the dialog without adding a label.
     */
    private class CancelClickListener : View.OnClickListener {
        private var alertDialog: AlertDialog? = null

        constructor(dialog: AlertDialog?) {
            alertDialog = dialog
        }

        override fun onClick(v: View) {
            alertDialog!!.dismiss()
        }
    }

    /**
     * Uses the seek bar progress directly as a pixel size, e.g. progress 40 gives 40 px and
     * progress 0 gives 0 px.
     */
    private class  TextSizeChangeListener : SeekBar.OnSeekBarChangeListener {
        private var txtAdded: TextView? = null

        constructor(txt: TextView?) {
            txtAdded = txt
        }
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            txtAdded!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Copies the edit field's full text into the preview after every change.
     */
    private  class TextChangeWatcher : TextWatcher {
        private var txtAdded: TextView? = null

        constructor(txt: TextView?) {
            txtAdded = txt
        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            txtAdded!!.text = s
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Applies each color picked on the ColorSeekBar to the preview text.
     */
    private  class   ColorChangeListener: ColorSeekBar.OnColorChangeListener {
        private var txtAdded: TextView? = null
        constructor(txt: TextView?) {
            txtAdded = txt
        }
        override fun onColorChangeListener(color: Int) {
            txtAdded!!.setTextColor(color)
        }

    }

    /**
     * Maps progress to alpha by dividing by 100, e.g. 50 gives 0.5. This also runs on the
     * programmatic setProgress calls in opacityClick.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (seekBar.id == R.id.SBopacity) {
            val value = progress.toFloat() / 100
               imgViewMain!!.alpha = value

        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent):Boolean {
        val X = event.rawX.toInt()
        val Y = event.rawY.toInt()
        // Any touch on a label shows the delete button.
        btnDelete.visibility =View.VISIBLE
       when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val lParams = view.layoutParams as RelativeLayout.LayoutParams
                // Example: a touch at rawX 300 on a label with leftMargin 100 stores 200, and a
                // move to rawX 350 then sets leftMargin to 150.
                _xDelta = X - lParams.leftMargin
                _yDelta = Y - lParams.topMargin
                // deleteText will remove this label.
                gView=view
            }

            MotionEvent.ACTION_MOVE -> {
                val layoutParams = view
                    .layoutParams as RelativeLayout.LayoutParams
                layoutParams.leftMargin = X - _xDelta
                layoutParams.topMargin = Y - _yDelta
                // Negative right and bottom margins let a label reach past the right and bottom
                // edges without RelativeLayout narrowing it.
                layoutParams.rightMargin = -250
                layoutParams.bottomMargin = -250
                view.layoutParams = layoutParams
            }
        }
        _parentLO!!.invalidate()

        // Returning true keeps the move events of this gesture coming to this listener.
        return true
    }

    /**
     * Saves the rendered editor and offers it to other apps through a share chooser. Any
     * exception, including the one getUriForFile throws for a file outside the provider's paths,
     * is caught and reported with a toast.
     */
    fun shareImg ()
    {
        try {

            Toast.makeText(this,"Processing...",Toast.LENGTH_SHORT).show()


            val savedImagePath =saveImage(takePicture())
            // An empty path is saveImage's signal that writing failed.
            if (savedImagePath.isEmpty()) {
                Toast.makeText(this,"Image save error",Toast.LENGTH_SHORT).show()
                return
            }
            val shareIntent = Intent()
            val contentUri =FileProvider.getUriForFile(this,applicationContext.packageName+".my.package.name.provider",File(savedImagePath))
            shareIntent.action = Intent.ACTION_SEND
            // The read grant lets the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            startActivity(Intent.createChooser(shareIntent, "Share image using"))
        }
        catch (ex:Exception)
        {
            ex.printStackTrace()
            Toast.makeText(this,"File share error",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Writes the image as a quality-100 JPEG into "Water Fall" under the external storage root and
     * returns the absolute path, or "" if any step throws. After a successful write it stores the
     * path in GlobalFunction.mPath and starts FinalImageResult with it under "imgUri". That
     * activity therefore launches before shareImg opens its chooser.
     */
    fun saveImage(image: Bitmap):String {
        var savedImagePath = ""
        try {
            val root = Environment.getExternalStorageDirectory().toString()
            val myDir = File("$root/Water Fall")
            myDir.mkdirs()
            // Date.toString has one-second resolution, so two saves within the same second get the
            // same name, and the older file is deleted first.
            val fname = "WaterFall-" + Date().toString() + ".jpg"
            val file = File(myDir, fname)
            if (file.exists())
                file.delete()
            val out = FileOutputStream(file)
            image.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            // Built from the directory and name, so it is the same path as file.absolutePath.
            savedImagePath = myDir.absolutePath + "/" + fname
            GlobalFunction.mPath = savedImagePath
            imageIntent = Intent(this, FinalImageResult::class.java)
            imageIntent.putExtra("imgUri", GlobalFunction.mPath)
            startActivity(imageIntent)
        } catch (e: Exception) {
            Log.e("err", e.toString())
        }
        return savedImagePath
    }

    /**
     * An inner class so it can reach FontsList, layoutInflater and resources of the activity.
     */
    inner class  MyAdapter : ArrayAdapter<String>{

        constructor(context: Context, text: Int, arr :Array<String>) : super(context, text,arr)

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return  getCustomView(position, convertView, parent)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return  getCustomView(position, convertView, parent)
        }

        // Inflates a spinner row showing the font name in its own typeface
        @Suppress("NAME_SHADOWING")
        fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A fresh row is inflated on every call; the recycled view passed in is never reused.
            val convertView = layoutInflater.inflate(R.layout.mspinner_layout, parent, false)
            val tv_spinnervalue :TextView=convertView.findViewById(R.id.tv_spinnervalue)
            tv_spinnervalue.text = FontsList!![position]
            // The name shown and the font applied come from the same FontsList entry, so a name
            // with no font resource throws here as well.
            val id = resources.getIdentifier(FontsList!![position], "font", packageName)
            val typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                resources.getFont(id)
            else
                ResourcesCompat.getFont(
                    context, id
                )
            tv_spinnervalue.typeface = typeface
            // The first entry is drawn at 23 sp in black, both in the closed spinner and in the
            // dropdown, because getView and getDropDownView share this method.
            if(position==0)
            {
                tv_spinnervalue.textSize=23F
                tv_spinnervalue.setTextColor(Color.BLACK)
            }


            return convertView

        }
    }

    /**
     * Shows only the text field. Its constructor takes the size layout before the spinner, while
     * the other three tab listeners take the spinner first.
     */
    private class ApplyTextClickListener : View.OnClickListener{
        private lateinit var colorSeekBar: ColorSeekBar
        private lateinit var editText: EditText
        private  var spinner : Spinner ? =null
        private  var sizeBarLayout : LinearLayout ? =null

        constructor(color: ColorSeekBar,et : EditText ,sizeLayout: LinearLayout,spnr : Spinner ) {
            colorSeekBar=color
            editText=et
            sizeBarLayout=sizeLayout
            spinner=spnr
        }
        override fun onClick(v: View) {
            colorSeekBar.visibility = View.GONE
            editText.visibility = View.VISIBLE
            sizeBarLayout!!.visibility = View.GONE
            spinner!!.visibility = View.GONE
        }
    }

    /**
     * Shows only the size bar layout.
     */
    private class TextSizeClickListener : View.OnClickListener{
        private lateinit var colorSeekBar: ColorSeekBar
        private lateinit var editText: EditText
        private  var spinner : Spinner ? =null
        private  var sizeBarLayout : LinearLayout ? =null

        constructor(color: ColorSeekBar,et : EditText ,spnr : Spinner,sizeLayout : LinearLayout) {
            colorSeekBar=color
            editText=et
            sizeBarLayout=sizeLayout
            spinner=spnr
        }

        override fun onClick(v: View) {
            colorSeekBar.visibility = View.GONE
            editText.visibility = View.GONE
            sizeBarLayout!!.visibility = View.VISIBLE
            spinner!!.visibility= View.GONE
        }
    }

    /**
     * Shows only the color seek bar.
     */
    private class  TextColorClickListener : View.OnClickListener{
        private lateinit var colorSeekBar: ColorSeekBar
        private lateinit var editText: EditText
        private  var spinner : Spinner ? =null
        private  var sizeBarLayout : LinearLayout ? =null

        constructor(color: ColorSeekBar,et : EditText , spnr : Spinner,sizeLayout : LinearLayout) {
            colorSeekBar=color
            editText=et
            sizeBarLayout = sizeLayout
            spinner=spnr
        }

        override fun onClick(v: View) {
            colorSeekBar.visibility = View.VISIBLE
            editText.visibility = View.GONE
            sizeBarLayout!!.visibility = View.GONE
            spinner!!.visibility = View.GONE
        }
    }


    /**
     * Shows only the font spinner.
     */
    private class  TextFontClickListener : View.OnClickListener{
        private lateinit var colorSeekBar: ColorSeekBar
        private lateinit var editText: EditText
        private  var spinner : Spinner ? =null
        private  var sizeBarLayout : LinearLayout ? =null

        constructor(color: ColorSeekBar,et : EditText , spnr : Spinner,sizeLayout : LinearLayout) {
            colorSeekBar=color
            editText=et
            sizeBarLayout = sizeLayout
            spinner=spnr
        }

        override fun onClick(v: View) {
            colorSeekBar.visibility = View.GONE
            editText.visibility = View.GONE
            sizeBarLayout!!.visibility = View.GONE
            spinner!!.visibility = View.VISIBLE
        }
    }


    /**
     * Removes the last label pressed, if any, and hides the clicked view. Clearing gView makes a
     * second click remove nothing.
     */
    fun deleteText (view : View)
    {
                if(gView!=null)
                      _parentLO!!.removeView(gView)
        view.visibility =View.GONE
        gView=null
    }

    /**
     * Renders _parentLO to an ARGB bitmap of its current size: first the frame background, or
     * white if there is none, then the view itself with the photo and labels. The layout must
     * already be measured, because a width or height of 0 makes createBitmap throw.
     */
    fun takePicture(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            _parentLO!!.width,
            _parentLO!!.height,
            Bitmap.Config.ARGB_8888
        )
        val c = Canvas(bitmap)

        val bgDrawable = _parentLO!!.background
        if (bgDrawable != null) {
            bgDrawable.draw(c)
        } else {
            c.drawColor(Color.WHITE)
        }
        _parentLO!!.draw(c)
        return bitmap
    }

    /**
     * Back never closes the editor directly: super is not called, and only "Yes" in the
     * confirmation calls finish, while "No" just closes the dialog.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setTitle("CLOSING EDITOR")
            .setMessage("        All changes will be discarded")
            .setPositiveButton("Yes",DialogInterface.OnClickListener { di, i -> finish() })
            .setNegativeButton("No",null)
            .setCancelable(false)
            .show()

    }
    companion object {
        private const val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2
    }

}
