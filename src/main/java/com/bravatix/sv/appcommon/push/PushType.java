package com.bravatix.sv.appcommon.push;

/**
 * Push message kinds; the constant names are the type values received, so renaming one breaks
 * matching.
 */
public enum PushType {
    market_calc_finish,     // 게임 완료 알림
    market_start,           // 게임 시작 알림
    market_close,           // 게임 마감 알림
    market_calculating,     // 해당 게임은 현재 계산중입니다.
    refund_cancel,          // 환불거절
    refund_success,         // 환불 성공
    view_feed_good,         // 피드 좋아요
    view_feed_good_reply,   // 댓글 좋아요
    view_feed_reply,        // 피드 댓글
    view_rank_feed,         // 해당 랭킹 피드
    view_rank_feed_good,         // 해당 랭킹 피드 좋아요
    view_rank_feed_reply,           // 해당 랭킹 피드 댓글
    view_rank_feed_good_reply,           // 해당 랭킹 피드 댓글 좋아요
    view_exchange_feed,           // 해당 증권사 피드
    view_exchange_feed_good,           // 해당 증권사 피드 좋아요
    view_exchange_feed_reply,           // 해당 증권사 피드 댓글
    view_exchange_feed_good_reply,           // 해당 증권사 피드 댓글 좋아요
    /**
     * The push_etc_ kinds come from the general push_etc topic.
     */
    push_etc_main,              // 일반 푸쉬로 넘어왔을 때 처리
    push_etc_simulated_investment,      // 모의 투자
    push_etc_global_investment_status,  // 세계 투자 현황
    push_etc_exchange_status,   // 국내 증권사 현황
    push_etc_profit_ranking,    // 수익률 순위
    push_etc_stocks,            // 종목
    push_etc_tutorial,
    push_etc_webview,           // 웹 페이지로 이동
    push_etc_inviteview;        // 초대 확인 페이지로 이동
}
