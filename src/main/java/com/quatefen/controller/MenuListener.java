package com.quatefen.controller;

/**
 * 메뉴 리스너 인터페이스 입니다.
 */
public interface MenuListener {

    /**
     * 디렉션 입력을 처리합니다.
     *
     * @param keyCode  입력된 디렉션 키 코드
     * @return 이벤트 처리 결과
     */
    boolean handleDirection(int keyCode);
}
