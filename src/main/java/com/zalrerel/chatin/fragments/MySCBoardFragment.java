/*
 * Shows a chat board for one user on top of the SDK's board fragment, adding a chosen background
 * image, a sliding search bar, PDF document sharing and custom decoration of list items. onResume
 * reads the saved background choice and looks up the search views, while onCreateController builds
 * the board controller that does the rest. That controller opens extension-less files as PDFs and
 * handles activity results: it uploads picked documents, or stores a picked or captured image as
 * the new background. Its loader handler installs text, call and image decorators that add a time
 * footer and cropped friend pictures. Menu items toggle the search bar, start attachments, pick a
 * document under REQUEST_DOCUMENT or open the settings dialog, and the animation callbacks finish
 * the search bar's visibility changes.
 */
package com.zalrerel.chatin.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.sdk.pub.activities.common.SCActivityRequestCodes;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.datamanager.SCMissedCallManager;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCBoardFragment;
import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardController;
import com.belmevia.sdk.pub.gui.boardlistitem.adapter.SCBoardCursorAdapter;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemCallController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemRichController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemTextController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemFileController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemType;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemCallDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemRichDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemTextDecorator;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IBoardLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCBoardLoaderHandler;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.zalrerel.chatin.BoardActivity;
import com.zalrerel.chatin.R;
import com.zalrerel.chatin.dialogs.MyDialogFactory;
import com.zalrerel.chatin.utils.MySharedPreference;
import com.zalrerel.chatin.utils.Utility;
import com.zenbeto.vardhamanutilitylibrary.util.VUStringUtility;
import com.zenbeto.vardhamanutilitylibrary.util.VUSystemUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MySCBoardFragment extends SCBoardFragment implements Animation.AnimationListener {

    /**
     * Preference values stored under KEY_CHAT_BG: "default" selects the bundled background and
     * "none" a plain white one, and onResume treats any other non-empty value as a file path.
     */
    public static String CHAT_BG_DEFAULT = "default";
    public static String CHAT_BG_NONE = "none";
    public static String CHAT_BG_PATH = "";

    /**
     * File name under the image media path that a TAKE_PHOTO result reads, rotates and then saves
     * as the background.
     */
    public static String CHAT_BG_FILE_NAME = "chat_bg.png";

    /**
     * Request code used by the share-file menu item, and checked by the controller's
     * onActivityResult to route the result to document upload.
     */
    public static final int REQUEST_DOCUMENT = 101;

    public static String START_SAFE_MODE = "Safe mode: ON";
    public static String STOP_SAFE_MODE = "Safe mode: OFF";

    /**
     * Static, so it is shared by every instance and holds the id from the last create(String)
     * call; in this class it is only read for the log in onResume.
     */
    static String userId;

    /**
     * Sets no arguments and leaves the static userId as it was.
     */
    public static MySCBoardFragment create() {
        return new MySCBoardFragment();
    }

    /**
     * The user id goes into the arguments and also into the static field.
     */
    public static MySCBoardFragment create(String toUserId) {
        userId = toUserId;
        MySCBoardFragment fragment = new MySCBoardFragment();
        Bundle args = new Bundle();
        // The id is passed in the fragment arguments under this key.
        args.putString("sc_extra_userid", toUserId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These view fields stay null until the first onResume; the controller's onSearchTextChanged
     * uses clearFilter and searchBox.
     */
    Context context;
    ImageView clearFilter;
    EditText searchBox;
    LinearLayout searchLayout;
    ImageView chatBgView;
    View rootView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // init runs on every resume, so views are looked up again and fresh animations and
        // listeners are set each time; getView() must already return the inflated root.
        this.init();

        Log.d(this.getClass().getSimpleName(), "to user id: " + userId);
        // When nothing has been saved, the default background is used.
        String chatBg = MySharedPreference.getMyPreference(getActivity()).getString(MySharedPreference.KEY_CHAT_BG, CHAT_BG_DEFAULT);
        chatBgView = (ImageView) getView().findViewById(R.id.view_board_chat_bg);
        // Three cases: "none" shows a one-pixel white bitmap, an empty value or "default" shows
        // the bundled image, and any other value is opened as a file, falling back to the bundled
        // image when the file is gone.
        if (chatBg.equals(CHAT_BG_NONE)) {
            Bitmap image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.WHITE);
            chatBgView.setImageBitmap(image);
        } else if (chatBg.isEmpty() || chatBg.equals(CHAT_BG_DEFAULT)) {
            chatBgView.setImageResource(R.mipmap.chat_screen_default_bg);
        } else {
            File fileBg = new File(chatBg);
            if (fileBg != null && fileBg.exists()) {
                chatBgView.setImageURI(Uri.fromFile(fileBg));
            } else {
                chatBgView.setImageResource(R.mipmap.chat_screen_default_bg);
            }
        }
    }

    /**
     * Both animations report to this fragment, so onAnimationStart and onAnimationEnd can set the
     * search bar's visibility.
     */
    private Animation slideDown, slideUp;

    /**
     * Caches the search views and loads the slide animations that showOrHideSearchLayout uses.
     */
    private void init() {
        rootView = this.getView();
        searchBox = (EditText) rootView.findViewById(R.id.sc_filter_edit_serach);
        clearFilter = (ImageView) rootView.findViewById(R.id.sc_btn_clear_filter);
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the board controller, which then reports the empty text to
                // onSearchTextChanged.
                getController().clearFilter();
            }
        });
        searchLayout = (LinearLayout) rootView.findViewById(R.id.sc_filter_container);
        slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_in);
        slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_out);
        slideDown.setAnimationListener(this);
        slideUp.setAnimationListener(this);
    }

    @Override
    protected IBoardController onCreateController(View rootView, SCViewDescription rootVD) {
        // Only the file item controller is replaced; every other item type uses the factory's
        // default controllers.
        SCBoardListItemControllerFactory boardItemControllerFactory = new SCBoardListItemControllerFactory(super.getResultDispatcher()) {

            @Override
            protected IBoardListItemRichController onCreatFileItemController(View root, SCViewDescription vd, SCBoardEventData data) {
                return new SCBoardListItemFileController(root, vd, data) {
                    @Override
                    public void onMainViewClick(View v) {

                        // Local path of the file attached to this board item.
                        String path = this.getData().getManager().getMediaUri();
                        // Files stored without an extension are opened as PDF documents
                        if (VUStringUtility.validateString(path) && !path.substring(path.lastIndexOf("/")).contains(".")) {
                            File oldfile = new File(path);
                            File newfile = new File(path + ".pdf");
                            // The rename happens only when no .pdf exists yet; if it already
                            // exists, that file is opened and the original stays. If the rename
                            // fails, newfile does not exist and the click does nothing.
                            if (!newfile.exists()) {
                                oldfile.renameTo(newfile);
                            }
                            if (newfile.exists()) {
                                try {
                                    MySCBoardFragment.this.startActivity(new Intent(Intent.ACTION_VIEW)
                                            .setDataAndType(Uri.fromFile(newfile), "application/pdf"));
                                } catch (ActivityNotFoundException anf) {
                                    // Shown when no installed app handles ACTION_VIEW for
                                    // application/pdf.
                                    Toast.makeText(MySCBoardFragment.this.getActivity(), "No application found for this type of file.",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            super.onMainViewClick(v);
                        }

                    }
                };
            }

        };
        // The board controller uses the SDK's list-item view description and the factory above.
        return new SCBoardController(rootView, rootVD, C2CallSdk.instance().getVD().boardListItem(), boardItemControllerFactory, null) {

            @Override
            public void onControllerEvent(SCBaseControllerEvent cfEvent) {
                super.onControllerEvent(cfEvent);
                // The event is logged only after the base controller has handled it.
                Log.d(this.getClass().getSimpleName(), "onControllerEvent");
            }

            @Override
            public void showFilterInput(boolean show) {
                super.showFilterInput(show);
            }

            @Override
            public IListViewProvider onCreateListViewProvider() {
                return super.onCreateListViewProvider();
            }

            @Override
            public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                // The base controller sees every result first; the code below acts only on
                // RESULT_OK.
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == REQUEST_DOCUMENT) {
                        if (data != null) {
                            Uri uri = data.getData();
                            Log.d(this.getClass().getSimpleName(), "Uri = " + uri);
                            // On API 18 and up, a multiple selection leaves getData() null and
                            // puts the URIs in ClipData, and each non-null item starts its own
                            // upload. Below API 18 a null URI uploads nothing.
                            if (Build.VERSION.SDK_INT >= 18 && uri == null) {
                                ClipData clipData = data.getClipData();
                                int count = clipData.getItemCount();
                                for (int i = 0; i < count; i++) {
                                    uri = clipData.getItemAt(i).getUri();
                                    if (uri != null)
                                        shareFile(VUSystemUtility.getInstance(MySCBoardFragment.this.getActivity()).getRealPathFromURI(MySCBoardFragment.this.getActivity(), uri));
                                }
                            } else if (uri != null) {
                                shareFile(VUSystemUtility.getInstance(MySCBoardFragment.this.getActivity()).getRealPathFromURI(MySCBoardFragment.this.getActivity(), uri));
                            }
                        } else {
                            // Reached only when a document pick returns RESULT_OK without an
                            // Intent.
                            makeToast("Unable to select document");
                        }
                    } else {
                        // Every other request code enters this background task, but only
                        // PICK_IMAGE with data and TAKE_PHOTO without data set file. The imageStr
                        // and file fields carry the result from doInBackground to onPostExecute.
                        new AsyncTask<String, String, String>() {

                            String imageStr = null;
                            File file = null;

                            @Override
                            protected String doInBackground(String... params) {
                                if (requestCode == SCActivityRequestCodes.PICK_IMAGE && data != null) {
                                    Activity context = getContext();
                                    Uri imageUri = data.getData();
                                    // When the query finds no path, file stays null and
                                    // onPostExecute leaves the background unchanged.
                                    imageStr = getRealPathFromURI(context, imageUri);
                                    if (imageStr != null && !imageStr.isEmpty()) {
                                        file = new File(imageStr);
                                    }
                                } else if (requestCode == SCActivityRequestCodes.TAKE_PHOTO && data == null) {
                                    // Request code 6 expects a null Intent and reads the image
                                    // from where the photo was taken to. Each such result rotates
                                    // the stored file again, so two results in a row turn it by
                                    // 180 degrees.
                                    imageStr = MediaUtil.getMediaPath(SCDownloadType.Image, CHAT_BG_FILE_NAME);
                                    file = new File(imageStr);
                                    if (file != null && file.exists()) {
                                        try {
                                            // Rotate the captured background image by 90 degrees and save it back
                                            Bitmap bmp = BitmapFactory.decodeFile(imageStr);
                                            Matrix mtx = new Matrix();
                                            mtx.reset();
                                            mtx.postRotate(90);
                                            Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);
                                            // The rotated image overwrites the same file as PNG;
                                            // PNG is lossless, so the quality value 85 has no
                                            // effect.
                                            rotatedBMP.compress(Bitmap.CompressFormat.PNG, 85, new FileOutputStream(file));
                                        } catch (Exception ex) {
                                            // Any failure here, such as decodeFile returning null,
                                            // is only logged, and the unrotated file is still used
                                            // as the background.
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(final String result) {
                                // onPostExecute runs on the main thread. Saving the absolute path
                                // under KEY_CHAT_BG makes the next onResume take its file branch.
                                // Nothing is saved if chatBgView has not been looked up yet.
                                if (file != null && file.exists()) {
                                    imageStr = file.getAbsolutePath();
                                    if (chatBgView != null) {
                                        MySharedPreference.getMyPreferenceEditor(getContext()).putString(MySharedPreference.KEY_CHAT_BG, imageStr).commit();
                                        chatBgView.setImageURI(Uri.fromFile(file));
                                    }
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                }
            }

            private void makeToast(String s) {
                // Short toast shown on the fragment's activity.
                Toast.makeText(MySCBoardFragment.this.getActivity(), s, Toast.LENGTH_SHORT).show();
            }

            // Uploads one local file to this board's user on a background thread; the path comes
            // from VUSystemUtility's URI resolution.
            public void shareFile(final String path) {
                // The recipient id is read on the calling thread, before the task starts.
                final String toUserId = MySCBoardFragment.this.getController().getUserId();
                new AsyncTask<String, String, String>() {

                    @Override
                    protected String doInBackground(String... params) {
                        // The recipient is this board's user. Tasks started with execute() run one
                        // after another on AsyncTask's serial executor, so several picked files
                        // upload in order.
                        boolean results = SCCoreFacade.instance().sendObject(toUserId, null, new SCMediaSendObject(toUserId, AwsBucket.File, path));
                        // The log records whether sendObject accepted the upload.
                        Log.d(this.getClass().getSimpleName(), "upload file returns: " + results);
                        return null;
                    }
                }.execute();
            }

            // The cursor is closed in finally. Only the first row's DATA column is returned, or
            // null when there is no cursor, column or row.
            public String getRealPathFromURI(Context context, Uri contentUri) {
                Cursor cursor = null;
                try {
                    // Only the media DATA column is queried through the content resolver; only the
                    // PICK_IMAGE branch calls this.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        return null;
                    }
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    return column_index < 0 ? null : cursor.getString(column_index);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            @Override
            public void onSearchTextChanged(TextView textSearch, Editable text) {
                super.onSearchTextChanged(textSearch, text);
                // Non-empty text shows the clear button and removes the search icon. Empty text
                // hides the button with INVISIBLE, so it keeps its space, and puts mini_search
                // back on the left.
                if (text.length() > 0) {
                    clearFilter.setVisibility(View.VISIBLE);
                    searchBox.setCompoundDrawables(null, null, null, null);
                } else {
                    clearFilter.setVisibility(View.INVISIBLE);
                    searchBox.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mini_search, 0, 0, 0);
                }
            }

            @Override
            public IBoardLoaderHandler<?> onCreateLoaderHandler(IListViewProvider viewProvider,
                                                                ILoaderHandlerContextProvider cp, IBoardListItemControllerFactory factory, SCViewDescriptionMap vdMap) {

                // The loader handler loads events for this board's user id and builds its adapter
                // with the override below.
                return new SCBoardLoaderHandler(cp, viewProvider, MySCBoardFragment.this.getController().getUserId(), vdMap, factory) {

                    @Override
                    protected SCBoardCursorAdapter onCreateAapder(Cursor cursor, IBoardListItemControllerFactory controllerFactory,
                                                                  SCViewDescriptionMap vdMap) {

                        // DEFAULT_DECORATOR_MAP is static, so these decorators, which refer to
                        // this fragment, are shared by every adapter that reads the map, and they
                        // are set again each time an adapter is created here.
                        SCBoardCursorAdapter.DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.Text, new SCBoardListItemTextDecorator() {

                            @Override
                            public void onDecorateHeaderAndFooter(IBoardListItemTextController controller) {
                                super.onDecorateHeaderAndFooter(controller);
                                // The footer shows the event time in milliseconds, formatted with
                                // the short-time pattern from resources in the default locale.
                                SimpleDateFormat timeFormat = new SimpleDateFormat(MySCBoardFragment.this.getResources().getString(R.string.sc_date_pattern_short_time), Locale.getDefault());
                                TextView footerView = controller.getViewHolder().getItemFooterView();
                                // The footer is forced visible after the base decorator has run.
                                setVisibility(footerView, true);
                                setText(footerView, timeFormat.format(new java.sql.Date(controller.getData().getTimestamp())));
                            }

                            @Override
                            public void onDecorateUserPicture(IBoardListItemTextController controller) {
                                // Friend pictures for every item type come from the fragment's
                                // onDecoratePicture.
                                MySCBoardFragment.this.onDecoratePicture(controller, controller.getViewHolder().getItemPicture());
                            }
                        });

                        SCBoardCursorAdapter.DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.Call, new SCBoardListItemCallDecorator() {

                            @Override
                            public void onDecorateHeaderAndFooter(IBoardListItemCallController controller) {
                                super.onDecorateHeaderAndFooter(controller);
                                SimpleDateFormat timeFormat = new SimpleDateFormat(MySCBoardFragment.this.getResources().getString(R.string.sc_date_pattern_short_time), Locale.getDefault());
                                TextView footerView = controller.getViewHolder().getItemFooterView();
                                setVisibility(footerView, true);
                                setText(footerView, timeFormat.format(new java.sql.Date(controller.getData().getTimestamp())));
                            }

                            @Override
                            public void decorate(IBoardListItemCallController controller) {
                                super.decorate(controller);
                                TextView textView = (TextView) controller.getViewHolder().getMainView().findViewById(R.id.sc_boarditem_message);
                                String message = "call";
                                // For incoming calls a call counts as received only if it is not
                                // in the missed-call records and its duration is non-zero. So a
                                // duration of 0 reads "Missed Call" even when it is not in those
                                // records.
                                if (controller.getData().getManager().getEventType() == SCBoardEventType.CallIn) {
                                    textView.setTextColor(MySCBoardFragment.this.getResources().getColor(R.color.sc_board_incoming_text));
                                    boolean receivedCall = !SCMissedCallManager.isMissed(controller.getData().getUserid(), controller.getData().getTimestamp()) && !(controller.getData().getDuration() == 0);
                                    if (receivedCall) {
                                        message = "Incoming Call";
                                    } else {
                                        message = "Missed Call";
                                    }
                                } else if (controller.getData().getManager().getEventType() == SCBoardEventType.CallOut) {
                                    textView.setTextColor(MySCBoardFragment.this.getResources().getColor(R.color.sc_board_outgoing_text));
                                    boolean receivedCall = !SCMissedCallManager.isMissed(controller.getData().getUserid(), controller.getData().getTimestamp()) && !(controller.getData().getDuration() == 0);
                                    if (receivedCall) {
                                        message = "Outgoing Call";
                                    } else {
                                        message = "Missed Call";
                                    }
                                }
                                setText(textView, message);
                            }

                            @Override
                            public void onDecorateUserPicture(IBoardListItemCallController controller) {
                                MySCBoardFragment.this.onDecoratePicture(controller, controller.getViewHolder().getItemPicture());
                            }
                        });

                        // Image items get the same footer and picture handling through the rich
                        // decorator.
                        SCBoardCursorAdapter.DEFAULT_DECORATOR_MAP.put(SCBoardListItemType.Image, new SCBoardListItemRichDecorator() {

                            @Override
                            public void onDecorateHeaderAndFooter(IBoardListItemRichController controller) {
                                super.onDecorateHeaderAndFooter(controller);
                                SimpleDateFormat timeFormat = new SimpleDateFormat(MySCBoardFragment.this.getResources().getString(R.string.sc_date_pattern_short_time), Locale.getDefault());
                                TextView footerView = controller.getViewHolder().getItemFooterView();
                                setVisibility(footerView, true);
                                setText(footerView, timeFormat.format(new java.sql.Date(controller.getData().getTimestamp())));
                            }

                            @Override
                            public void onDecorateUserPicture(IBoardListItemRichController controller) {
                                MySCBoardFragment.this.onDecoratePicture(controller, controller.getViewHolder().getItemPicture());
                            }
                        });

                        // Sections use the sc_board_section_header layout, with its title in
                        // list_header_title.
                        return new SCBoardCursorAdapter(_controller.getLoaderActivity().getLoaderContext(), cursor,
                                R.layout.sc_board_section_header, R.id.list_header_title, controllerFactory, vdMap, SCBoardCursorAdapter.DEFAULT_DECORATOR_MAP, 0) {

                            // Example: a group name "Monday 5" becomes "Monday", and a name with
                            // no space is kept whole.
                            @Override
                            protected String getGroupName(final Cursor cursor, final int position) {
                                // Keep only the first word of the section title
                                return super.getGroupName(cursor, position).split(" ")[0];
                            }
                        };
                    }
                };
            }

        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true; any other id falls through to the base fragment's handling
        // below.
        boolean retValue = false;
        switch (item.getItemId()) {
            case R.id.menu_search:
                showOrHideSearchLayout(true);
                retValue = true;
                break;
            // Assumes the host activity is a BoardActivity; any other host fails the cast.
            case R.id.menu_attachment:
                ((BoardActivity) getActivity()).onAttachmentButtonClick();
                retValue = true;
                break;
            case R.id.menu_share_file:
                // The chooser allows only application/pdf.
                Intent docsIntent = VUSystemUtility.getInstance(getActivity()).generateFileChooserDialog(false, null, "application/pdf");
                startActivityForResult(docsIntent, REQUEST_DOCUMENT);
                retValue = true;
                break;
            case R.id.menu_board_settings:
                // The settings dialog gets this board's controller.
                new MyDialogFactory().createBoardChatSettingDialog(getController()).show();
                retValue = true;
                break;
        }
        if (!retValue) {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * Order of attempts: with no friend, the contact placeholder is shown. With a large image URL,
     * a cached profile file is shown cropped; otherwise a download to that file starts. With no
     * URL, the picture URL is built from the "fb" open id. Whatever path is left is then loaded as
     * a URL, or the type placeholder is used when none is left.
     */
    protected void onDecoratePicture(IBoardListItemBaseController controller, final ImageView pictureView) {
        if (pictureView != null) {
            if (controller != null && ((SCBoardEventData) controller.getData()).getFriend() != null) {
                String imagePath = null;
                String imageUrl = ((SCBoardEventData) controller.getData()).getFriend().getImageLarge();
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    imagePath = imageUrl;

                    // The profile file location is derived from the friend id and the URL's host.
                    String host = Uri.parse(imageUrl).getHost();
                    final File file = MediaUtil.getProfileMediaFile(((SCBoardEventData) controller.getData()).getFriend().getId(), host);
                    if (file != null) {
                        if (file.exists()) {
                            pictureView.setImageBitmap(Utility.getCroppedBitmap(BitmapFactory.decodeFile(file.getAbsolutePath())));
                            return;
                        } else {
                            // When the returned path already exists, the picture is shown at once;
                            // otherwise the returned path is passed on to setPictureByUrl below.
                            imagePath = SCDownloadManager.instance().startDownload(imagePath, file.getAbsolutePath(), SCDownloadType.UserImage, null, true, null);
                            if (imagePath != null && !imagePath.isEmpty()) {
                                File image = new File(imagePath);

                                if (image != null && image.exists()) {
                                    pictureView.setImageBitmap(Utility.getCroppedBitmap(BitmapFactory.decodeFile(file.getAbsolutePath())));
                                    return;
                                }
                            } else {
                                // An empty or null download result leads to the default picture.
                                imagePath = null;
                            }
                        }
                    }
                } else {
                    // Friends without a large image use a remote picture URL built from their "fb"
                    // open id, or the default picture when they have none.
                    String fbId = ((SCBoardEventData) controller.getData()).getFriend().getManager().getOpenId("fb");
                    imagePath = fbId == null ? null : "http://graph.facebook.com/" + fbId + "/picture";
                }
                if (imagePath == null || imagePath.isEmpty()) {
                    setDefaultPicture(controller, pictureView);
                } else {
                    setPictureByUrl(controller, imagePath, pictureView);
                }
            } else {
                pictureView.setImageResource(R.drawable.sc_std_picture_contact_src);
            }
        }
    }

    /**
     * Callers reach this only with a non-null friend; group friends get the group placeholder and
     * everyone else the user placeholder.
     */
    protected void setDefaultPicture(IBoardListItemBaseController controller, ImageView pictureView) {
        int userType = ((SCBoardEventData) controller.getData()).getFriend().getUserType();
        if (userType == SCFriendManager.TYPE_GROUP) {
            pictureView.setImageResource(R.drawable.sc_std_picture_group_src);

        } else {
            pictureView.setImageResource(R.drawable.sc_std_picture_user_src);
        }
    }

    protected void setPictureByUrl(IBoardListItemBaseController controller, String url, ImageView pictureView) {
        // The cached bitmap is shown at once when present. Otherwise the user placeholder is shown
        // first and replaced only if getRemoteBitmap returns a bitmap right away.
        Bitmap bitmap = SCBitmapManager.instance().getCachedRemoteBitmap(url);
        if (bitmap != null) {
            pictureView.setImageBitmap(Utility.getCroppedBitmap(bitmap));
        } else {
            pictureView.setImageResource(R.drawable.sc_std_picture_user_src);
            bitmap = SCBitmapManager.instance().getRemoteBitmap(url, true, null);
            if (bitmap != null) {
                pictureView.setImageBitmap(Utility.getCroppedBitmap(bitmap));
            }
        }
    }

    /**
     * Toggles the search bar. A visible bar slides up and onAnimationEnd sets it GONE, and a GONE
     * bar is made visible and slides down. An INVISIBLE bar is set GONE at once, with slideUp only
     * started. The menu item always passes true.
     */
    private void showOrHideSearchLayout(boolean showAnimation) {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            if (showAnimation)
                searchLayout.startAnimation(slideUp);
            else
                searchLayout.setVisibility(View.GONE);

        } else {
            if (searchLayout.getVisibility() == View.GONE) {
                if (showAnimation) {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchLayout.startAnimation(slideDown);
                } else
                    searchLayout.setVisibility(View.VISIBLE);

            } else {
                if (showAnimation)
                    searchLayout.startAnimation(slideUp);
                searchLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Makes the bar visible when slideDown starts.
        if (animation.equals(slideDown)) {
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding waits until slideUp ends, so the bar stays visible while it slides away.
        if (animation.equals(slideUp)) {
            searchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
