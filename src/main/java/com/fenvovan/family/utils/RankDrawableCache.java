/*
 * Process-wide lookup from small integer keys to drawable resource ids, held in three
 * SparseIntArray tables: plate images, level images and small images. The instance is created on
 * the first getInstance call, and the tables stay empty until initDrawables runs, so each getter
 * returns 0 before then. Callers such as UserRankBadgeViewHolder treat 0 as no drawable.
 */
package com.fenvovan.family.utils;

import android.util.SparseIntArray;

import com.fenvovan.R;

public class RankDrawableCache {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static RankDrawableCache instance;
    private SparseIntArray plateDrawables;
    private SparseIntArray levelDrawables;
    private SparseIntArray smallDrawables;

    private RankDrawableCache() {
    }

    public static RankDrawableCache getInstance() {
        if (instance == null) instance = new RankDrawableCache();
        return instance;
    }

    /**
     * Existing tables are reused and cleared before refilling, so calling this again rebuilds the
     * same contents without duplicates.
     */
    public void initDrawables() {
        if (this.plateDrawables == null) this.plateDrawables = new SparseIntArray();
        this.plateDrawables.clear();
        // UserRankBadgeViewHolder looks this table up with an item's level, so a level outside 1
        // to 11 gets no badge.
        this.plateDrawables.put(1, R.drawable.plate_xuetu_00001);
        this.plateDrawables.put(2, R.drawable.plate_xuetu_00002);
        this.plateDrawables.put(3, R.drawable.plate_xuetu_00003);
        this.plateDrawables.put(4, R.drawable.plate_xuanxiugeshou_00001);
        this.plateDrawables.put(5, R.drawable.plate_shanliangxinxiu_00001);
        this.plateDrawables.put(6, R.drawable.plate_shilichangjiang_00001);
        this.plateDrawables.put(7, R.drawable.plate_meilimingxing_00001);
        this.plateDrawables.put(8, R.drawable.plate_quanminouxiang_00001);
        this.plateDrawables.put(9, R.drawable.plate_chaojijuxing_00001);
        this.plateDrawables.put(10, R.drawable.plate_wudigeshen_00001);
        this.plateDrawables.put(11, R.drawable.plate_zhizunchuanqi_00001);

        // Level keys run 1 to 13, two more than the plate and small tables, which both run 1 to
        // 11.
        if (this.levelDrawables == null) this.levelDrawables = new SparseIntArray();
        this.levelDrawables.clear();
        this.levelDrawables.put(1, R.drawable.fendou_00001);
        this.levelDrawables.put(2, R.drawable.buyi_00001);
        this.levelDrawables.put(3, R.drawable.buyi_00002);
        this.levelDrawables.put(4, R.drawable.buyi_00003);
        this.levelDrawables.put(5, R.drawable.qishi_00001);
        this.levelDrawables.put(6, R.drawable.qishi_00002);
        this.levelDrawables.put(7, R.drawable.qishi_00003);
        this.levelDrawables.put(8, R.drawable.aomannanjue_00001);
        this.levelDrawables.put(9, R.drawable.zunguizijue_00001);
        this.levelDrawables.put(10, R.drawable.huangjinbojue_00001);
        this.levelDrawables.put(11, R.drawable.zuanshihoujue_00001);
        this.levelDrawables.put(12, R.drawable.huihuanggongjue_00001);
        this.levelDrawables.put(13, R.drawable.zhizunwangjue_00001);

        if (this.smallDrawables == null) this.smallDrawables = new SparseIntArray();
        this.smallDrawables.clear();
        this.smallDrawables.put(1, R.drawable.xuetu_00001);
        this.smallDrawables.put(2, R.drawable.xuetu_00002);
        this.smallDrawables.put(3, R.drawable.xuetu_00003);
        this.smallDrawables.put(4, R.drawable.xuanxiugeshou_00001);
        this.smallDrawables.put(5, R.drawable.shanliangxinxiu_00001);
        this.smallDrawables.put(6, R.drawable.shilichangjiang_00001);
        this.smallDrawables.put(7, R.drawable.meilimingxing_00001);
        this.smallDrawables.put(8, R.drawable.quanminouxiang_00001);
        this.smallDrawables.put(9, R.drawable.chaojijuxing_00001);
        this.smallDrawables.put(10, R.drawable.wudigeshen_00001);
        this.smallDrawables.put(11, R.drawable.zhizunchuanqi_00001);
    }

    /**
     * A missing table or key gives 0; for example, getLevelDrawable(14) returns 0 because the
     * level table stops at 13, while getLevelDrawable(12) finds an entry.
     */
    public int getLevelDrawable(int plateId) {
        return this.levelDrawables == null ? 0 : this.levelDrawables.get(plateId, 0);
    }

    public int getPlateDrawable(int plateId) {
        return this.plateDrawables == null ? 0 : this.plateDrawables.get(plateId, 0);
    }

    /**
     * The indexOfKey check returns 0 for an absent key, the same result the other getters get from
     * a default value; getSmallDrawable(12) is 0.
     */
    public int getSmallDrawable(int plateId) {
        return this.smallDrawables == null ? 0 : this.smallDrawables.indexOfKey(plateId) < 0 ? 0 : this.smallDrawables.get(plateId);
    }

}
