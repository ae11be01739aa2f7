/*
 * Shows the saved test results as dated score lines under a home button. The results are read
 * through dm_readasint from keys Grade<n>_Y, _M, _D and _G, with n counting up to Max_Grade.
 */
package caldaro;

import android.content.Context;
import android.view.View;

import cn.cheerz.swkd1mi.R;

/**
 * 成绩表：列出保存的测试成绩 Grade<n>_Y/M/D/G，最新的在前
 */
public class swkdGrade extends swkdBaseLayout {

	public swkdGrade(Context context) {
		super(context);
	}

	@Override
	public void initData() {
		swkdTools.addPicF(getContext(), 512, 384, R.drawable.hz_main_gbg, -1, 1.0, 1.0, this, 0.5, 0.5);
		swkdTools.addPicF(getContext(), 512, 384, R.drawable.hz_main_bg, -1, 1.0, 1.0, this, 0.5, 0.5);
		swkdTools.createButton(getContext(), 110, 105, R.drawable.hz_home_1, R.drawable.hz_home1_1, 1, this, 0.5, 0.5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
				swkdTools.sendMsg(avContextHandler, 1, 1, theApp.g_curPackage);
			}
		});
		int max_grade = dm_readasint("Max_Grade");
		// 一屏显示最近的10次
		for (int n = max_grade, row = 0; n > 0 && row < 10; n--, row++) {
			String line = dm_readasint("Grade" + n + "_Y") + "-" + dm_readasint("Grade" + n + "_M") + "-" + dm_readasint("Grade" + n + "_D")
					+ "    " + dm_readasint("Grade" + n + "_G") + "分";
			swkdTools.addLabel(getContext(), line, 512, 180 + row * 52, 100 + row, this, 0.5, 0.5, 0xff3e2723);
		}
	}
}
