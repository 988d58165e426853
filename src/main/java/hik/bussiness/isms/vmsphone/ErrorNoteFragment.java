/*
 * Shows four error details, passed as a string list through the fragment arguments, in four text
 * views, and forwards a back-button tap to a listener the host sets. newInstance packs the list
 * and a resource type into a Bundle. onCreate unpacks them, and it runs before onCreateView, so
 * initView finds the list already in place.
 */
package hik.bussiness.isms.vmsphone;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import hik.common.isms.basic.base.BaseFragment;

import java.util.ArrayList;

public class ErrorNoteFragment extends BaseFragment implements View.OnClickListener {

    private ArrayList<String> mErrorNoteContents;
    private String mResourceType;
    private OnBackPressClickListener mOnBackPressClickListener;

    /**
     * Use this factory instead of the constructor. Arguments survive when the system recreates the
     * fragment, while constructor parameters would not.
     */
    public static ErrorNoteFragment newInstance(ArrayList<String> errorNoteContents, String resourceType) {
        ErrorNoteFragment fragment = new ErrorNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(Constants.ARGS_FRAGMENT_ERROR_NOTES, errorNoteContents);
        bundle.putString(Constants.ARGS_FRAGMENT_RESOURCE_TYPE, resourceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment. All state
     * comes from the arguments set in newInstance.
     */
    public ErrorNoteFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.isms_video_fragment_error_note, container, false);
        initView(view);
        return view;
    }

    /**
     * The list must hold at least four entries in this order: error code, camera name, camera
     * index code and query stream URL. A shorter list, or a null one when no arguments were set,
     * throws here.
     */
    private void initView(View view) {
        ImageButton back = view.findViewById(R.id.back_button);
        back.setOnClickListener(this);

        TextView errorCode = view.findViewById(R.id.isms_video_stream_error_code);
        errorCode.setText(mErrorNoteContents.get(0));

        TextView cameraName = view.findViewById(R.id.isms_video_camera_name);
        cameraName.setText(mErrorNoteContents.get(1));

        TextView cameraIndexCode = view.findViewById(R.id.isms_video_camera_index_code);
        cameraIndexCode.setText(mErrorNoteContents.get(2));

        TextView queryStreamUrl = view.findViewById(R.id.isms_video_query_stream_url);
        queryStreamUrl.setText(mErrorNoteContents.get(3));
    }

    /**
     * Runs before onCreateView in the fragment lifecycle. With no arguments, both fields stay
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mErrorNoteContents = getArguments().getStringArrayList(Constants.ARGS_FRAGMENT_ERROR_NOTES);
            mResourceType = getArguments().getString(Constants.ARGS_FRAGMENT_RESOURCE_TYPE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is handled. The tap is ignored while no listener is set.
        if (id == R.id.back_button) {
            if (mOnBackPressClickListener != null) {
                mOnBackPressClickListener.onBackPress(v);
            }
        }

    }

    /**
     * The listener is not kept in the arguments, so after the system recreates the fragment the
     * host has to set it again.
     */
    public void setOnBackPressClickListener(OnBackPressClickListener onBackPressClickListener) {
        mOnBackPressClickListener = onBackPressClickListener;
    }

    public interface OnBackPressClickListener {
        void onBackPress(View v);
    }
}
