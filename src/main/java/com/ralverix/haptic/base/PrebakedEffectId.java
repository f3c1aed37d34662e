package com.ralverix.haptic.base;

public interface PrebakedEffectId {

    /**
     * All prebaked ids lie in 10001..10050 inclusive; a new id outside this range needs the bounds
     * moved too.
     */
    int PREBAKED_ID_MIN = 10001;
    int PREBAKED_ID_MAX = 10050;
    int CLICK = 10001;
    int DOUBLE_CLICK = 10002;
    int SOFT_CLICK = 10003;
    int TICK = 10004;
    int THUD = 10005;
    int FAILURE = 10006;
    int SUCCESS = 10007;
    int RAMP_UP = 10008;
    int TOGGLE_SWITCH = 10009;

    //屏幕触屏触觉
    int RT_CLICK = CLICK; //按键标准触感点击
    int RT_DOUBLE_CLICK = DOUBLE_CLICK; //双击
    int RT_SOFT_CLICK = SOFT_CLICK; //轻击
    int RT_TICK = TICK; //滴答触感，适用于滑动选择器滑动
    int RT_THUD = THUD; //通用碰撞触感，适用于控件冲撞碰撞
    int RT_FAILURE = FAILURE; //失败触感
    int RT_SUCCESS = SUCCESS; //成功触感
    int RT_RAMP_UP = RAMP_UP; //渐变上升触感
    int RT_TOGGLE_SWITCH = TOGGLE_SWITCH; //开关触感
    /**
     * Ids continue from 10010 with no gaps through 10023 for the screen touch set.
     */
    int RT_LONG_PRESS = 10010; //长按触感
    int RT_VIRTUAL_KEY = 10011; //虚拟键点击按下触感
    int RT_KEYBOARD_TAP = 10012; //键盘点击按下
    int RT_CLOCK_TICK = 10013; //时钟滴答触觉
    int RT_CALENDAR_DATE = 10014; //日历变更触感
    int RT_CONTEXT_CLICK = 10015; //情景点击触感
    int RT_KEYBOARD_RELEASE = 10016; //键盘点击松开
    int RT_VIRTUAL_KEY_RELEASE = 10017; //虚拟键释放触感
    int RT_TEXT_HANDLE_MOVE = 10018; //文本操作手柄移动触感
    int RT_ENTRY_BUMP = 10019; //输入框冲撞触感
    int RT_DRAG_CROSSING = 10020; //拖动经过界线触觉
    int RT_GESTURE = 10021; //手势触感
    int RT_CONFIRM = 10022; //确认触感
    int RT_REJECT = 10023; //拒绝触感

    //游戏触屏触觉
    int BOMB = 10024;
    int SWORD = 10025;
    int GUNSHOT = 10026;
    int DRUM = 10029;
    int PLUCKING = 10032;
    int CAMERA_SHUTTER = 10034;
    int FIREWORK = 10035;
    int CYMBAL = 10038;
    int TAMBOURINE = 10039;

    int RT_BOMB = BOMB;//爆炸
    int RT_SWORD = SWORD;//剑击
    int RT_GUNSHOT = GUNSHOT;//枪声
    /**
     * Values like 10027 fill the gaps left between BOMB through TAMBOURINE, so every id up to
     * 10050 is used once.
     */
    int RT_SPEED_UP = 10027;//加速
    int RT_JUMP = 10028;//跳跃 上升下降
    int RT_DRUM = DRUM;//鼓
    int RT_COIN_DROP = 10030;//硬币掉落
    int RT_HEARTBEAT = 10031;//心跳
    int RT_PLUCKING = PLUCKING;//拨弦
    int RT_DRAWING_ARROW = 10033;//拉弓
    int RT_CAMERA_SHUTTER = CAMERA_SHUTTER;//相机快门
    int RT_FIREWORKS = FIREWORK;//烟花
    int RT_SNIPER_RIFLE = 10036;//狙击枪
    int RT_ASSAULT_RIFLE = 10037;//步枪
    int RT_CYMBAL = CYMBAL;//钹
    int RT_TAMBOURINE = TAMBOURINE;//铃铛
    int RT_FAST_MOVING = 10040;//快速移动
    int RT_FLY = 10041;//飞行
    int RT_FOOTSTEP = 10042;//脚步
    int RT_ICE = 10043;//冰
    int RT_LIGHTNING = 10044;//雷电
    int RT_SPRING = 10045;//弹簧
    int RT_SWING = 10046;//挥舞
    int RT_WIND = 10047;//风
    int RT_VICTORY = 10048;//胜利
    int RT_AWARD = 10049;//领奖
    /**
     * This is the last id and must equal PREBAKED_ID_MAX.
     */
    int RT_GAMEOVER = 10050;//游戏结束

}
