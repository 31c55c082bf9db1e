package com.renmetia.pencilsketchportrait;

/**
 * Ordinals equal the page index minus 22 in FilterSeekBarListener, so the order must match the
 * effect pages.
 */
public enum FilterEffectType {
	// 最大|最小色彩
	NoneCIMaximumComponent,		// 0
	NoneCIMinimumComponent,		// 1
	// 像素化
	EasyCIPixellate,			// 2
	// 高斯模糊
	EasyCIGaussianBlur,			// 3
	// Gloom
	EasyCIGloom,				// 4
	VideoLine,					// 5
	// 油画
	OilPanit,					// 6
	// 水滴
	WaterCircle,				// 7
	// 缩放模糊
	ZoomBlur					// 8
}
