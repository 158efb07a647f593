package cn.com.norbelix.NorbeLix.common;

public interface IOnPositionClickListener {
    void onPositionClick(int position);
}
