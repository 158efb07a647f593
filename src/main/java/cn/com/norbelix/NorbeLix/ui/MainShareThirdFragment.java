/*
 * Shows a horizontally scrolling, snapping row of teacher cards and, whenever scrolling settles,
 * swaps a separate image view to the photo for the fully visible card. onCreateView stores the
 * inflated layout in mContentView, which init later searches for its views. init fills the
 * in-memory teacher list first, then wires the RecyclerView with a snap helper, a horizontal
 * layout manager and the inner adapter, which reads that shared list for both count and binding.
 * The photo is found by the name "teacher_" plus the adapter position, so drawable names must
 * follow list order.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.entity.TeacherInfo;
import cn.com.norbelix.NorbeLix.util.HardwareUtils;

import java.util.ArrayList;
import java.util.List;

public class MainShareThirdFragment extends BaseFragment {
    RecyclerView teacherRv;
    ImageView teacherPhotoIv;

    List<TeacherInfo> teacherInfoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before delegating to super so the shared base field already holds this
        // fragment's layout.
        mContentView = inflater.inflate(R.layout.fragment_main_share_third, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();

        // Must run before setAdapter, because the adapter's getItemCount and onBindViewHolder read
        // teacherInfoList and would fail while it is still null.
        buildData();

        teacherRv = mContentView.findViewById(R.id.rv_teacher);
        teacherPhotoIv = mContentView.findViewById(R.id.iv_teacher_photo);

        // After a fling the snap helper settles the row on the nearest card, so a fully visible
        // card usually exists when the scroll goes idle.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(teacherRv);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        teacherRv.setLayoutManager(linearLayoutManager);
        teacherRv.setAdapter(new TeacherAdapter());
        teacherRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, show the photo of the fully visible teacher
                switch(newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Yields RecyclerView.NO_POSITION (-1) when no card is completely on
                        // screen.
                        int firstVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        // Uses the list position, not the TeacherInfo id: position 2 looks up the
                        // drawable "teacher_2", while that entry's id is 3. getIdentifier returns
                        // 0 when no drawable of that name exists, for example "teacher_-1".
                        int photoResId = getResources().getIdentifier("teacher_" + firstVisibleItemPos, "drawable", activity.getPackageName());
                        teacherPhotoIv.setImageResource(photoResId);
                        break;
                }
            }
        });
    }

    /**
     * Builds four entries in fixed display order; ids run 1 to 4, while the image names teacher_0
     * to teacher_3 line up with positions 0 to 3.
     */
    private void buildData() {
        teacherInfoList = new ArrayList<>();
        TeacherInfo info = new TeacherInfo(1
                , "林 雨桐"
                , "LIN Yutong"
                , "教学体系创始人"
                , "钢琴家、舞台导演，法国巴黎国立高等音乐学院首位华人钢琴硕士，钢琴和室内乐最高演奏家文凭获得者，第十届国家精神造就者殊荣获得者，上海拔尖人才，上海青联委员，上海青文联理事，演奏足迹遍布世界。她被誉为“黑白键上的丝绸之路使者”、“肖邦第四代传人”，开创了全新的舞台表演形式——“音乐事件”，用音乐讲述事件，用事件影响世界。"
                , "teacher_0.jpg?v2");
        teacherInfoList.add(info);

        info = new TeacherInfo(2
                , "皮埃尔-路易·马丁"
                , "Pierre-Louis MARTIN"
                , "特聘大师"
                , "全球著名钢琴家、指挥家、教育家，是当代古典乐坛重量级的全能大师。他出生于法国圣·艾蒂安，曾师从于20世纪钢琴大师瓦尔多·佩勒姆特（Vlado\u00a0Perlemuter）等。1991年任命为巴黎国立高等音乐学院教授，他是华纳唱片公司的签约艺术家，法国波尔多·夏朗交响乐团艺术总监，法国拉威尔音乐节艺术总监和阿尔勒音乐节艺术总监。与他经常合作演出的世界一流乐团有伦敦交响乐团、法国爱乐乐团、莫斯科爱乐乐团、法国国家交响乐团等及著名指挥如郑明勋、祖宾·梅塔、杰姆士·科隆、迈克尔·蒂尔森·托马斯、埃马纽埃尔·克里威尼、肯特·永野等。作为当今欧洲最重要的音乐教育家之一，马丁培养了一批又一批杰出钢琴家，他们当中很多都是当今乐坛的佼佼者，包括波特兰·沙马尤（Bertrand Chamayou）和简-弗兰德里克·纽伯格（Jean-Frédéric Neuburger）等。"
                , "teacher_1.jpg");
        teacherInfoList.add(info);

        info = new TeacherInfo(3
                , "陈 静怡"
                , "CHEN Jingyi"
                , "特聘大师"
                , "'享誉世界的法籍华裔钢琴家，法国文化艺术骑士勋章获得者，1984年起定居巴黎并在法国巴黎国立高等音乐学院任教。“传奇般的”陈静怡是让听众惊为天人的“隐士”型钢琴家，她对巴赫的诠释被誉为是“最纯净的声音”，她的音乐会在欧洲一票难求，《费加罗报》评论“你一定要去听陈静怡演奏的《哥德堡变奏曲》，她演奏的就像作品本身一样平实自然”，2007年她的自传《河流与她的秘密》在巴黎出版。她录制了大量唱片，其中《赋格的艺术》获法国最重要的奖项“震撼大奖”之唱片大奖、国际古典音乐奖（ICMA）的特别成就大奖。有关她的纪录片《一位中国钢琴家与巴赫》获第33届蒙特利尔艺术电影节最佳散文影片大奖。她还是众多国际重要钢琴大赛的评委，包括瑞士哈斯基尔国际钢琴比赛、法国玛格里特·隆-雅克·蒂博国际钢琴比赛、德国莱比锡巴赫国际音乐等。"
                , "teacher_2.jpg");
        teacherInfoList.add(info);

        info = new TeacherInfo(4
                , "王 悦"
                , "WANG Yue"
                , "教学带头人"
                , "旅德访问学者、博士、钢琴演奏家。2000年任教于上海音乐学院附中钢琴专业教研组至今。曾受国家文化部委托录制了“中国当代艺术教育名家课堂”。她的译著《钢琴演奏运动原理》（上海教育出版社出版），开启了中国钢琴教育更新更全的思维模式和钢琴演奏运动学理念。她的学生在国内外比赛中屡获大奖，包括意大利伊莫拉国际钢琴比赛、德国Ettlingen国际青少年钢琴比赛，美国泛太平洋钢琴比赛、德国贝多芬音乐节全国青少年邀请赛、肖邦国际青少年钢琴大赛、香港（亚洲）钢琴公开赛、施坦威国际青少年钢琴比赛、上海音乐学院附中协奏曲比赛、鼓浪屿全国青少年钢琴比赛等，学生足迹遍布欧美各大音乐学院，为钢琴艺术的国际舞台培养了众多新生力量。"
                , "teacher_3.jpg");
        teacherInfoList.add(info);
    }

    /**
     * Looks up the four text views once per inflated card so binding only sets text.
     */
    private class TeacherViewHolder extends RecyclerView.ViewHolder {

        TextView positionTv;
        TextView nameCnTv;
        TextView nameEnTv;
        TextView briefTv;

        public TeacherViewHolder(View itemView) {
            super(itemView);

            positionTv = itemView.findViewById(R.id.tv_teacher_identity);
            nameCnTv = itemView.findViewById(R.id.tv_teacher_name_cn);
            nameEnTv = itemView.findViewById(R.id.tv_teacher_name_en);
            briefTv = itemView.findViewById(R.id.tv_teacher_brief);
        }
    }

    private class TeacherAdapter extends RecyclerView.Adapter<TeacherViewHolder> {

        @Override
        public TeacherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the card is not attached here; the RecyclerView
            // attaches it itself.
            View v = LayoutInflater.from(activity).inflate(R.layout.item_main_share_third, null);

            // Each card spans the screen width less 4 x 16dp
            View parentLayout = v.findViewById(R.id.rl_teacher_item_container);
            // Width is the first element of the screen size minus four 16dp margins, leaving the
            // neighbouring cards partly visible. For example, with 1080 px and a density of 3,
            // 16dp is 48 px, and 1080 - 192 gives 888 px.
            parentLayout.getLayoutParams().width = HardwareUtils.getScreenSize(activity)[0] - HardwareUtils.convertDp2Px(activity, 16) * 4;

            return new TeacherViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TeacherViewHolder teacherViewHolder, int i) {
            // i always lies within 0 to getItemCount() - 1, so the list lookup stays in range.
            TeacherInfo info = teacherInfoList.get(i);
            teacherViewHolder.positionTv.setText(info.position);
            teacherViewHolder.nameCnTv.setText(info.name);
            teacherViewHolder.nameEnTv.setText(info.nameEn);
            teacherViewHolder.briefTv.setText(info.bio);
        }

        @Override
        public int getItemCount() {
            // This count bounds both the bound positions and the positions later used to build
            // photo names.
            return teacherInfoList.size();
        }
    }
}
