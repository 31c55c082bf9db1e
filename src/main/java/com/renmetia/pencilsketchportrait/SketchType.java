package com.renmetia.pencilsketchportrait;

/**
 * Ordinals are passed to the native setParam, getStockValue and getShadowValue. Inserting or
 * reordering values changes their meaning there. Sketch_OriginImage (0) applies no filter.
 */
public enum SketchType {
	Sketch_OriginImage,

	Sketch_SimpleSketch,		// 简单素描

	Sketch_SimpleSketch2,		// 简单素描 的另一种

	Sketch_PencilSketch,		// 铅笔素描
	
	Sketch_PencilSketch2,		// 铅笔素描 另一种

	Sketch_ColorPencilSketch,	// 彩色铅笔素描

	Sketch_ColorPencilSketch2,	// 彩色铅笔素描 另一种

	Sketch_Blackboard,			// 黑板

	Sketch_ComicBlackWhite,

	Sketch_Crayon,				// 蜡笔

	Sketch_Gouache,				// 水粉画

	Sketch_BlackWhite,			// 黑白

	Sketch_FrameAssembler,

	Sketch_Print,

	Sketch_WaterColor,			// 水彩

	Sketch_WaterColor2			// 水彩 另一种
	;
}
