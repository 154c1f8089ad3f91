/*
 * Bottom sheet with two pager tabs, photos and documents, whose selections feed one
 * PickerActionButton that gathers photo Uris, VKApiDocuments and file Uris. onCreateView binds the
 * views, then setupContent wires the child fragments' listeners to the button and builds the tabs
 * and click handlers, and finally the pager is attached to the sheet. Attach hands the button's
 * three lists to the optional AttachmentsCallback and dismisses. Cancel, or a tap on the
 * container, only dismisses.
 */
package ru.belmevio.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vk.sdk.api.model.VKApiDocument;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.TitledFragmentPagerAdapter;
import ru.belmevio.fragment.ViewPagerBottomSheetFragment;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.utils.ValueConverter;
import ru.belmevio.view.attachment_pick.AttachmentDialogTab;
import ru.belmevio.view.attachment_pick.PickerActionButton;
import ru.belmevio.view.picker_bottom_sheet_lib.fragment.PickDocsFragment;
import ru.belmevio.view.picker_bottom_sheet_lib.fragment.PickImagesFragment;
import ru.belmevio.view.view_pager_bottom_sheet_lib.ViewPagerBottomSheetAttacher;

public class AttachmentsPickerDialog extends ViewPagerBottomSheetFragment {

	@BindView(R.id.vg_container)
	ViewGroup vgContainer;
	@BindView(R.id.tl_tabs)
	TabLayout tlTabs;
	@BindView(R.id.vp_pager)
	ViewPager vpPager;
	@BindView(R.id.btn_pick)
	PickerActionButton btnPick;
	/**
	 * Kept so onDestroyView can release the bindings; null until onCreateView binds.
	 */
	private Unbinder binder;
	private TitledFragmentPagerAdapter pagerAdapter;
	/**
	 * Optional receiver of the picked attachments; when it is null, attach just closes the sheet.
	 */
	private AttachmentsCallback callback;

	/**
	 * Same as newInstance(null), with no arguments bundle.
	 */
	public static AttachmentsPickerDialog newInstance() {
		return newInstance(null);
	}

	public static AttachmentsPickerDialog newInstance(Bundle args) {
		return create(AttachmentsPickerDialog.class, args);
	}

	/**
	 * Dereferences the bound views, so it runs only from onCreateView after ButterKnife.bind.
	 */
	private void setupContent() {
		// Image selections and deselections are mirrored into btnPick, the one place the final
		// photo list is read from.
		PickImagesFragment pickImagesFragment = PickImagesFragment.createFragment(
				PickImagesFragment.class,
				null
		).setStateListener(new PickImagesFragment.SelectionListener() {
			@Override
			public void onImageSelected(Uri uri) {
				btnPick.addPhoto(uri);
			}

			@Override
			public void onImageDeselected(Uri uri) {
				btnPick.removePhoto(uri);
			}
		});

		// Picked file Uris go to btnPick's file list, and VKApiDocument selections and
		// deselections go to its doc list.
		PickDocsFragment pickDocsFragment = PickImagesFragment.createFragment(
				PickDocsFragment.class,
				null
		).setStateListener(new PickDocsFragment.FilePickListener() {
			@Override
			public void onFilePicked(Uri docFile) {
				btnPick.addFile(docFile);
			}

			@Override
			public void onDocumentSelected(VKApiDocument document) {
				btnPick.addDoc(document);
			}

			@Override
			public void onDocumentDeselected(VKApiDocument document) {
				btnPick.removeDoc(document);
			}
		});

		pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager(), false)
				.addFragment(pickImagesFragment)
				.addFragment(pickDocsFragment);
		vpPager.setAdapter(pagerAdapter);
		// A limit of 3 exceeds the two pages, so both child fragments stay alive while swiping
		// between them.
		vpPager.setOffscreenPageLimit(3);

		// Must follow setAdapter, because setupWithViewPager creates one tab per adapter page, and
		// getTabAt(0) and getTabAt(1) below need those tabs to exist.
		tlTabs.setupWithViewPager(vpPager);

		// Tab views are set in the adapter's page order: photos first, then documents.
		tlTabs.getTabAt(0).setCustomView(
				new AttachmentDialogTab(getContext())
						.setCaption(getString(R.string.photos))
						.setIcon(R.drawable.svg_camera_alt)
						.setIconColors(
								ThemeUtils.resolveColorAttr(R.attr.colorAttachmentTabIcon, getContext()),
								ThemeUtils.resolveColorAttr(R.attr.colorAttachmentTabIconSelected, getContext())
						)
						.setIconBackColors(
								ThemeUtils.resolveColorAttr(R.attr.colorAttachmentTab, getContext()),
								ThemeUtils.resolveColorAttr(R.attr.colorAttachmentTabSelected, getContext())
						)
		);

		tlTabs.getTabAt(1).setCustomView(
				new AttachmentDialogTab(getContext())
						.setCaption(getString(R.string.documents))
						.setIcon(R.drawable.svg_description)
						.setIconColors(
								ThemeUtils.resolveColorAttr(R.attr.colorAttachmentTabIcon, getContext()),
								ThemeUtils.resolveColorAttr(R.attr.colorAttachmentTabIconSelected, getContext())
						)
						.setIconBackColors(
								ThemeUtils.resolveColorAttr(R.attr.colorAttachmentTab, getContext()),
								ThemeUtils.resolveColorAttr(R.attr.colorAttachmentTabSelected, getContext())
						)
		);

		// Tapping the container closes the sheet without reporting any selection.
		vgContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissSheet();
			}
		});

		btnPick.setListener(new PickerActionButton.ActionListener() {
			@Override
			public void onAttachClick() {
				// The lists are read from btnPick at click time, so they reflect every add and
				// remove made since the sheet opened.
				if (callback != null) {
					callback.onAttachmentsPicked(btnPick.getPhotos(), btnPick.getDocs(), btnPick.getFiles());
				}
				dismissSheet();
			}

			@Override
			public void onCancelClick() {
				dismissSheet();
			}
		});
	}

	/**
	 * Fluent setter, meant to be chained on newInstance() before showing.
	 */
	public AttachmentsPickerDialog setCallback(AttachmentsCallback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected int getDialogWidth() {
		return ValueConverter.getDimensionPx(getContext(), R.dimen.bottom_sheet_width);
	}

	@Override
	protected int getDialogHeight() {
		return 0;
	}

	@Override
	protected int getPeekHeight() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass result is discarded; this fragment returns its own inflated layout.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_attachments_picker_dialog, null);
		binder = ButterKnife.bind(this, view);
		setupContent();
		// Runs after setupContent, once the pager already has its adapter and tabs.
		ViewPagerBottomSheetAttacher.attach(vpPager);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Done while vpPager is still bound, because unbind sets that field to null.
		vpPager.setAdapter(null);
		// binder stays null if onCreateView never reached the bind.
		if (binder != null) {
			binder.unbind();
		}
		super.onDestroyView();
	}

	public interface AttachmentsCallback {
		void onAttachmentsPicked(List<Uri> photos, List<VKApiDocument> docs, List<Uri> files);
	}

}
