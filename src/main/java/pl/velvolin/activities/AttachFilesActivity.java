/*
 * Lets the user attach up to five files or photos, uploads each one through a headless
 * FileSendFragment, and shows one row per file with its upload state. A chosen URI goes through
 * addFile, which checks for duplicates, the count, the extension (taken from the MIME type) and
 * the size. startUpload then adds a row and hands the file to the fragment, whose callbacks update
 * that row, looked up by URI. Rows are tracked twice: holders keeps them in screen order and
 * holdersByUri maps each URI to its row, and both must change together. Leaving waits until no
 * upload is running, and only files already sent are returned to the caller.
 */
package pl.velvolin.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import pl.norravia.android.mime.MimeTypeUtils;
import pl.norravia.android.util.AnimationSupport;
import pl.norravia.android.util.ToastUtils;
import pl.norravia.android.util.UriUtils;
import pl.norravia.android.util.ViewUtils;
import com.garletor.torg.R;
import pl.velvolin.data.GalleryPhoto;
import pl.velvolin.data.UploadingFile;
import pl.velvolin.fragments.attachments.AttachmentListener;
import pl.velvolin.fragments.attachments.FileSendFragment;
import pl.velvolin.fragments.attachments.FileViewHolder;
import pl.velvolin.fragments.dialogs.AttachmentSourceDialogFragment;
import pl.velvolin.fragments.dialogs.simple.PositiveListener;
import pl.velvolin.fragments.dialogs.simple.SimpleDialogFragment;
import pl.velvolin.logic.exceptions.FileSizeOverLimitException;

public class AttachFilesActivity extends BaseActivity implements AttachmentListener, PositiveListener, AttachmentSourceDialogFragment.Listener
{
    /**
     * Extensions accepted by isSupportedExtension, compared lower-cased; onCreate also lists them
     * in the info text, in the set's hash order.
     */
    @SuppressWarnings({"HardCodedStringLiteral", "StaticCollection"})
    public static final Set<String> allowedExtensions =
            new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "doc", "pdf", "gif", "zip", "rar", "tar", "html", "htm", "swf", "txt", "xls", "docx", "xlsx" ));

    /**
     * Image extensions skip the size limit in addFile.
     */
    @SuppressWarnings("StaticCollection")
    public static final Set<String> imageExtensions = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif"));

    protected LinearLayout attachmentRowsContainer;
    protected Button doneButton;
    protected Button addButton;
    protected View attachmentAddLayout;

    /**
     * Headless fragment that owns the file list and the uploads; it is found again by
     * "send_fragment_tag" after the activity is recreated.
     */
    protected FileSendFragment sendFragment;

    /**
     * URI to row, used for duplicate checks, the count limit and routing upload callbacks; its
     * size is what canAddMoreFiles tests.
     */
    private LinkedHashMap<Uri, FileViewHolder> holdersByUri = new LinkedHashMap<>();
    /**
     * Rows in the order they were created. populateFiles relies on index i here matching index i
     * of the file list.
     */
    private List<FileViewHolder> holders = new ArrayList<>();

    View.OnClickListener doneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            tryFinish();
        }
    };
    View.OnClickListener addClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showAddDialog();
        }
    };
    /**
     * Tag under which the dialog about files not sent is shown.
     */
    private String notLoadedDialogTag = "tag_dialog_some_not_loaded";

    /**
     * Opens the screen for a result with request code 9983, seeding it with files passed under
     * "filesInit" when the list is not null.
     */
    public static void start(Fragment caller, ArrayList<UploadingFile> files)
    {
        Intent intent = new Intent(caller.getActivity(), AttachFilesActivity.class);
        if (files != null)
            intent.putParcelableArrayListExtra("filesInit", files);
        caller.startActivityForResult(intent, 9983);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_files);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.attachments_attach_files);
        actionBar.setDisplayHomeAsUpEnabled(true);

        attachmentRowsContainer = (LinearLayout) findViewById(R.id.attachmentRowsContainer);
        TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
        addButton = (Button) findViewById(R.id.addButton);
        attachmentAddLayout = findViewById(R.id.attachmentAddLayout);

        // Joins the extensions with ", " and puts the localized "and" before the last one. For
        // example, three entries a, b, c give "a, b and c". A single entry gets no separator.
        StringBuilder extensions = new StringBuilder();
        int size = allowedExtensions.size();
        int index = 0;
        for (String ext : allowedExtensions)
        {
            index++;
            if (index > 1)
                extensions.append(index == size ? " " + getString(R.string.and) + " " : ", ");
            extensions.append(ext);
        }
        tvInfo.setText(extensions.toString());

        doneButton = (Button) findViewById(R.id.doneButton);

        doneButton.setOnClickListener(doneClickListener);
        addButton.setOnClickListener(addClickListener);

        FragmentManager fm = getSupportFragmentManager();
        // On first creation the fragment is made here, seeded from the intent when files were
        // passed. After recreation the retained fragment is reused and the rows are rebuilt from
        // its current list.
        if (savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            if (extras == null || !extras.containsKey("filesInit"))
            {
                addSendFragment(fm);
            }
            else
            {
                ArrayList<UploadingFile> files = extras.getParcelableArrayList("filesInit");
                addSendFragmentWithFiles(fm, files);
                populateFiles(files);
            }
        }
        else
        {
            sendFragment = (FileSendFragment) fm.findFragmentByTag("send_fragment_tag");
            populateFiles(sendFragment.getFiles());
        }
        updateAddLayoutVisibility();
    }

    private void addSendFragment(FragmentManager fm)
    {
        FragmentTransaction ft = fm.beginTransaction();
        sendFragment = FileSendFragment.newInstance();
        ft.add(sendFragment, "send_fragment_tag");
        ft.commit();
    }

    private void addSendFragmentWithFiles(FragmentManager fm, ArrayList<UploadingFile> files)
    {
        FragmentTransaction ft = fm.beginTransaction();
        sendFragment = FileSendFragment.newInstance(files);
        ft.add(sendFragment, "send_fragment_tag");
        ft.commit();
    }

    /**
     * Rebuilds all rows from a file list and replaces holdersByUri with a fresh map. A URI that
     * appears twice keeps only its last row in the map.
     */
    private void populateFiles(List<UploadingFile> files)
    {
        LinkedHashMap<Uri, FileViewHolder> holderMap = new LinkedHashMap<>();
        // the last child of the container is kept, all file rows before it are removed
        for (int i = attachmentRowsContainer.getChildCount() - 2; i >= 0; i--)
            attachmentRowsContainer.removeViewAt(i);
        holders.clear();
        // createFileHolder appends each row and adds it to holders, so row i belongs to
        // files.get(i).
        for (UploadingFile file : files)
        {
            FileViewHolder fileHolder = createFileHolder();
            fileHolder.setFile(file.getLocalUri(), file.getFileName());

            holderMap.put(file.getLocalUri(), fileHolder);
        }
        holdersByUri = holderMap;
        updateFileStates(files);
    }

    /**
     * Needs holders to be exactly as long as files and in the same order, which populateFiles
     * ensures just before calling this.
     */
    private void updateFileStates(List<UploadingFile> files)
    {
        for (int i = 0; i < files.size(); i++)
        {
            UploadingFile file = files.get(i);
            updateFileRow(holders.get(i), file);
        }
    }

    final void updateAddLayoutVisibility()
    {
        boolean visible = canAddMoreFiles();
        ViewUtils.setVisible(attachmentAddLayout, visible);
    }

    /**
     * There are three states. Sent without error shows success with a working delete button. Any
     * error shows retry. Otherwise the row shows it is waiting in the queue.
     */
    private void updateFileRow(FileViewHolder viewHolder, UploadingFile file)
    {
        if (file.isSent()&& ! file.isErrorOccurred())
        {
            applyUploadResult(file.getLocalUri(), null, false);
        }
        else
        {
            if (file.isErrorOccurred())
            {
                showRetry(viewHolder);
            }
            else
            {
                viewHolder.showWaitingInQueue();
            }
        }
    }

    /**
     * Does nothing while an upload is running. If every file is sent, they are returned; for
     * example, 3 files with 3 sent close the screen, while 3 with 2 sent show the dialog instead.
     */
    final void tryFinish()
    {
        if (!sendFragment.isUploading())
        {
            ArrayList<UploadingFile> files = sendFragment.getFiles();
            ArrayList<UploadingFile> filesSent = filterSentFiles(files);
            if(files.size() <= filesSent.size()){
                returnResult(filesSent);
            } else{
                showNotUploadedDialog();
            }
        }
    }

    private ArrayList<UploadingFile> filterSentFiles(ArrayList<UploadingFile> files){
        ArrayList<UploadingFile> filesSent = new ArrayList<>();
        for (UploadingFile file : files)
        {
            if(file.isSent())
            {
                filesSent.add(file);
            }
        }
        return filesSent;
    }

    /**
     * Hands the list to the caller under "filesResult" with RESULT_OK and closes.
     */
    private void returnResult(ArrayList<UploadingFile> files)
    {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("filesResult", files);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Back goes through tryFinish, so it cannot close the screen during an upload or drop unsent
     * files without the dialog.
     */
    @Override
    public void onBackPressed()
    {
        tryFinish();
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick one of its buttons.
     */
    private void showNotUploadedDialog()
    {
        new SimpleDialogFragment.Builder()
                .setMessageRes(R.string.please_wait)
                .setNegativeButtonRes(Integer.valueOf(R.string.attachemnts_back))
                .setPositiveButtonRes(Integer.valueOf(R.string.attachemnts_accept))
                .setTitleRes(R.string.attachemnts_attaching)
                .setMessageRes(R.string.attachemnts_some_attachments_are_not_uploaded_because_of_error)
                .setCancelable(false)
                .create()
                .show(getSupportFragmentManager(), notLoadedDialogTag);
    }

    final void showAddDialog()
    {
        AttachmentSourceDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void openPhotoChooser()
    {
        // Starts with no photos preselected. The picked image comes back through onActivityResult
        // under request code 12395.
        PhotoChooseActivity.start(this, new ArrayList<GalleryPhoto>());
    }

    @Override
    public void openFileChooser()
    {
        // Any MIME type may be picked, but only content that can be opened as a stream. The result
        // comes back under request code 1.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, ""), 1);
    }

    @Override
    public void onAvailabilityChanged(boolean isWorking)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both sources end in addFile. Only the photo route has a local path; the file route
        // passes null.
        switch (requestCode)
        {
            case 12395:
                if (resultCode == RESULT_OK && data != null)
                {
                    String localPath = data.getStringExtra("imagePath");
                    Uri uri = data.getParcelableExtra("imageUri");
                    addFile(uri, localPath);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK)
                {
                    if (data != null && data.getData() != null)
                    {
                        Uri uri = data.getData();
                        addFile(uri, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A duplicate URI only shows a toast. A sixth file is refused. The extension comes from the
     * content resolver's MIME type. A file whose size is known is refused when it is over 2056392
     * bytes, unless it is an image: a 3,000,000-byte pdf is refused, a jpg of the same size is
     * accepted, and a file of unknown size passes.
     */
    private void addFile(Uri uri, String localPath)
    {
        if (holdersByUri.containsKey(uri))
        {
            ToastUtils.showRes(this, R.string.attachments_this_file_is_already_added);
        }
        else
        {
            if (holdersByUri.size() > 4)
            {
                ToastUtils.showRes(this, R.string.attachments_max_attachments_count);
                return;
            }
            String mimeType = getContentResolver().getType(uri);
            String ext = MimeTypeUtils.getExtension(mimeType);
            boolean extensionAllowed = isSupportedExtension(ext);
            // isSupportedExtension has already shown the reason, so this returns without another
            // message.
            if (!extensionAllowed) return;

            Long size = UriUtils.getFileSize(this, uri);
            if (size != null && size > 2056392L && !isImageExtension(ext))
            {
                ToastUtils.showRes(this, R.string.attachments_file_size_to_big);
                return;
            }

            if (extensionAllowed)
            {
                updateAddLayoutVisibility();
                startUpload(uri, localPath);
            }
        }
        // The duplicate case and the accepted case both reach this line. The early returns above
        // skip it, so the menu is refreshed only on these paths.
        supportInvalidateOptionsMenu();
    }

    private boolean isImageExtension(String ext)
    {
        return imageExtensions.contains(ext);
    }

    /**
     * A null extension is reported as "unknown". A known one is matched in lower case and shown in
     * upper case in the error text.
     */
    private boolean isSupportedExtension(String ext)
    {
        boolean extensionAllowed = false;
        if (ext != null)
        {
            if (allowedExtensions.contains(ext.toLowerCase()))
            {
                extensionAllowed = true;
            } else
            {
                String error = String.format(getString(R.string.attachments_extension_is_not_supported), ext.toUpperCase());
                ToastUtils.show(AttachFilesActivity.this, error);
            }
        } else {
            String error = String.format(getString(R.string.attachments_extension_is_not_supported), "unknown");
            ToastUtils.show(AttachFilesActivity.this, error);
        }
        return extensionAllowed;
    }

    /**
     * Adds the row before the map entry, so the visibility update here still counts the files held
     * before this one.
     */
    private void startUpload(Uri uri, String localPath)
    {
        FileViewHolder holder = createFileHolder();
        updateAddLayoutVisibility();

        String fileName = UriUtils.getFileName(this, uri);
        holder.setFile(uri, fileName);

        // createFileHolder has just appended the new row, so this is its position in holders. The
        // fragment receives it as the file's index.
        int index = holders.size()-1;
        holdersByUri.put(uri, holder);

        holder.showWaitingInQueue();
        sendFragment.addFile(uri, localPath, fileName, index, false);
    }

    /**
     * Inflates a row into the container, appends it as the last child and records it in holders.
     * The caller must also put it in holdersByUri.
     */
    private FileViewHolder createFileHolder()
    {
        FileViewHolder viewHolder = new FileViewHolder(this, attachmentRowsContainer);
        attachmentRowsContainer.addView(viewHolder.itemView, attachmentRowsContainer.getChildCount());
        holders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onUploadProgress(Uri uri, double progress)
    {
        FileViewHolder holder = getHolder(uri);
        holder.showProgress(progress);
    }

    @Override
    public void onUploadQueued(Uri uri)
    {
        FileViewHolder holder = getHolder(uri);
        holder.showWaitingInQueue();
    }

    @Override
    public void onUploadStarted(Uri uri)
    {
        FileViewHolder holder = getHolder(uri);
        holder.showStartUploading();
        // Stays disabled until onUploadError finds that no upload is running.
        doneButton.setEnabled(false);
    }

    /**
     * The done button is enabled again only once the fragment reports that no upload is running,
     * so a failure while others are still uploading keeps it disabled.
     */
    @Override
    public void onUploadError(final Uri uri, final Exception e, boolean serverResponseError)
    {
        applyUploadResult(uri, e, serverResponseError);
        if (!sendFragment.isUploading())
        {
            doneButton.setEnabled(true);
        }
    }

    /**
     * Success removes the row through removeFile; a failure only shows a generic toast and leaves
     * the row.
     */
    @Override
    public void onUploadFinished(final Uri uri, final Exception e, boolean serverResponseError)
    {
        if(e==null)
        {
            removeFile(uri);
        } else
        {
            ToastUtils.showRes(this,R.string.error_default);
        }
    }

    private FileViewHolder getHolder(Uri uri)
    {
        return holdersByUri.get(uri);
    }

    /**
     * With no exception, a server response error gives only a toast and the row is left as it is;
     * otherwise the row shows success and its delete button removes the file through the fragment.
     * With an exception, a size or not-found error adds a specific toast, and the row always
     * switches to retry.
     */
    private void applyUploadResult(final Uri uri, final Exception e, boolean serverResponseError)
    {
        FileViewHolder holder = holdersByUri.get(uri);
        if (e == null)
        {
            if(serverResponseError)
            {
                ToastUtils.show(AttachFilesActivity.this, getString(R.string.photos_server_photo_handling_error));
            }else {
                holder.showUploadSuccess();
                holder.deleteButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        sendFragment.deleteFile(uri);
                    }
                });
            }
        } else
        {
            if (e instanceof FileSizeOverLimitException)
            {
                ToastUtils.show(AttachFilesActivity.this, getString(R.string.attachments_file_size_to_big));
            }
            else if (e instanceof FileNotFoundException)
            {
                ToastUtils.show(AttachFilesActivity.this, getString(R.string.nothing_found));
            }
            showRetry(holder);
        }
    }

    /**
     * Retry drops the row and uploads the same URI again as a new row at the end, with no local
     * path. Delete removes the file from the fragment and drops the row.
     */
    private void showRetry(final FileViewHolder holder)
    {
        holder.showUploadError();
        holder.retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                removeHolder(holder);
                startUpload(holder.fileUri, null);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendFragment.deleteFile(holder.fileUri);
                removeHolder(holder);
            }
        });
        holders.indexOf(holder);
    }

    /**
     * Keeps both collections and the container in step. The caller refreshes the menu or layout if
     * needed.
     */
    private void removeHolder(FileViewHolder holder)
    {
        holdersByUri.remove(holder.fileUri);
        holders.remove(holder);
        attachmentRowsContainer.removeView(holder.itemView);
    }

    /**
     * A URI with no row is ignored, but the menu and the add layout are refreshed either way.
     */
    final void removeFile(Uri fileUri)
    {
        FileViewHolder holder = holdersByUri.get(fileUri);
        if (holder != null)
        {
            removeHolder(holder);
        }
        supportInvalidateOptionsMenu();
        updateAddLayoutVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_attach_files, menu);

        // The count check runs here only when AnimationSupport reports it is available;
        // onPrepareOptionsMenu runs it every time.
        if(AnimationSupport.isAvailable())
        {
            updateMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        int itemId = item.getItemId();

        // Up goes through the same checks as the back button.
        if (itemId == android.R.id.home)
        {
            tryFinish();
        }
        else
        {
            if (itemId == R.id.action_add)
            {
                showAddDialog();
            }
            else
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        updateMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sets the visibility of both the add layout and the add menu item, but only when the menu
     * contains that item.
     */
    public void updateMenu(Menu menu)
    {
        MenuItem addItem = menu.findItem(R.id.action_add);
        if(addItem != null)
        {
            boolean visible = canAddMoreFiles();
            ViewUtils.setVisible(attachmentAddLayout, visible);
            addItem.setVisible(visible);
        }
    }

    /**
     * True while four or fewer files are held, so a fifth can still be added. With five it is
     * false and the add controls are hidden.
     */
    boolean canAddMoreFiles()
    {
        return holdersByUri.size() <= 4;
    }

    /**
     * The accept button of the dialog about files not uploaded: returns the files sent so far and
     * closes the screen, whatever the index passed in.
     */
    @Override
    public void onPositiveClick(int fileCount)
    {
        // Only sent files are returned; unsent ones are left out of the result.
        ArrayList<UploadingFile> filesSent = filterSentFiles(sendFragment.getFiles());
        returnResult(filesSent);
    }
}
