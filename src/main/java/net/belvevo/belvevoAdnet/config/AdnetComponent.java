package net.belvevo.belvevoAdnet.config;

/**
 * SDK共通の定数。
 * @hide
 */
public interface AdnetComponent {

	/** 広告XML取得URLのベースURL以降の部分 */
	String AD_XML_PATH = "ad.xml?mid=%%MEDIA_ID%%&lang=%%lang%%&area=%%area%%";
}
