/*
 * Tiles and scenes are held by reference and matched by ID at bind time, so each bind looks up a
 * tile's scene afresh. Running a scene starts a redraw loop that reposts itself on the handler of
 * the thread that built the adapter. The loop keeps calling notifyDataSetChanged while sceneStatus
 * is non-empty, and for up to START_WAITS rounds while waiting for it to fill. A delete goes
 * straight to the scene center; the tiles change only when their owner updates the lists.
 */
package com.gizwits.deviceControl;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizDeviceScene;
import com.gizwits.gizwifisdk.api.GizDeviceSceneCenter;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.velrotro.wifidemo.R;

/**
 * The scene tiles of a gateway, a given width each: maps of "name", "icon" and "id" (a scene's ID,
 * or a negative one for a placeholder that no scene has claimed). A tap on a scene's tile runs
 * the scene, which shows as running while CenterControlSubDeviceListActivity.sceneStatus says so;
 * in delete mode (DeviceFragment.isDelete) the scenes' tiles are marked and a tap deletes the scene.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

	/** How often the tiles are redrawn while a run is under way. */
	private static final long REDRAW_MILLIS = 200;

	/** Redraws to wait for a run's Start before giving up on it. */
	private static final int START_WAITS = 25;

	private final Context context;
	private final List<Map<String, Object>> tiles;
	private final List<GizDeviceScene> scenes;
	private final GizWifiCentralControlDevice centralControlDevice;
	private final int width;
	private final Handler handler = new Handler();
	/**
	 * Rounds left to wait for a run to show. A tap sets it to START_WAITS, and it drops to 0 once
	 * the run shows.
	 */
	private int waits;

	/** Redraws until the run that was started has shown and ended. */
	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			// Trace: after a tap, waits is 25. While sceneStatus stays empty, each round reposts,
			// 25 times in all, about 5 seconds at 200 ms, and then stops. Once sceneStatus fills,
			// waits drops to 0 and rounds continue; the round that finds it empty again is the
			// last.
			notifyDataSetChanged();
			if (!CenterControlSubDeviceListActivity.sceneStatus.isEmpty()) {
				waits = 0;
				handler.postDelayed(this, REDRAW_MILLIS);
			} else if (waits-- > 0) {
				handler.postDelayed(this, REDRAW_MILLIS);
			}
		}
	};

	/** defaultNames, the tiles' names, are not needed here. */
	public RecyclerAdapter(Context context, List<Map<String, Object>> allList, List<GizDeviceScene> scenes,
			GizWifiCentralControlDevice centralControlDevice, List<String> defaultNames, int width) {
		this.context = context;
		this.tiles = allList;
		this.scenes = scenes;
		this.centralControlDevice = centralControlDevice;
		this.width = width;
	}

	@Override
	public int getItemCount() {
		return tiles.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_scene, parent, false);
		// Every tile takes the width passed to the constructor, whatever the parent's width.
		view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		// the long press belongs to the row (delete mode): it is no click
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Map<String, Object> tile = tiles.get(position);
		// The tile's id is compared as text, so an Integer or a String id can match a scene ID. A
		// placeholder's negative ID matches no scene.
		final GizDeviceScene scene = scene(tile.get("id"));
		holder.tvName.setText((String) tile.get("name"));
		holder.ivScene.setImageResource(Integer.parseInt(tile.get("icon").toString()));
		// A tile shows as running only when sceneStatus holds this scene's ID under "id" and
		// "start" under "status"; any other status hides the spinner.
		boolean running = scene != null && scene.getSceneID().equals(CenterControlSubDeviceListActivity.sceneStatus.get("id"))
				&& "start".equals(CenterControlSubDeviceListActivity.sceneStatus.get("status"));
		holder.progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
		// The cancel mark shows only on real scenes, and only if delete mode was on when this tile
		// was bound.
		holder.ivCancel.setVisibility(scene != null && DeviceFragment.isDelete ? View.VISIBLE : View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on placeholders are ignored.
				if (scene == null) {
					return;
				}
				if (DeviceFragment.isDelete) {
					GizDeviceSceneCenter.deleteScene(centralControlDevice, scene);
				} else {
					scene.execute();
					// waits is reset to 25 and any pending redraw is removed before posting, so
					// repeated taps keep one loop running rather than stacking several.
					waits = START_WAITS;
					handler.removeCallbacks(redraw);
					handler.postDelayed(redraw, REDRAW_MILLIS);
				}
			}
		});
	}

	/** The scene a tile stands for, null for a placeholder or a scene that is gone. */
	private GizDeviceScene scene(Object id) {
		// A linear search on every bind; the first scene with a matching ID wins.
		for (GizDeviceScene scene : scenes) {
			if (scene.getSceneID().equals(String.valueOf(id))) {
				return scene;
			}
		}
		return null;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView ivScene;
		final ImageView ivCancel;
		final View progressBar;
		final TextView tvName;

		ViewHolder(View view) {
			super(view);
			ivScene = (ImageView) view.findViewById(R.id.ivScene);
			ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
			progressBar = view.findViewById(R.id.progressBar1);
			tvName = (TextView) view.findViewById(R.id.tvName);
		}
	}
}
