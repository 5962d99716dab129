/*
 * Groups five enums that pair a short code with a label: song categories, song control actions,
 * rank-or-recommend, song languages and image filters. Each constant is built by a private
 * constructor and exposes its values through getters and setters. There are no lookup methods, so
 * turning a stored code back into a constant means scanning values() and comparing getCode().
 */
package com.belnonia.changka.config;

public class Emun {
	
	
	 /*
	 * SongType 歌曲类型
	 */
	public enum EnumSongType {
		Popular("1","流行歌曲"),
		National("2","民族歌曲"),
		Love("3","情歌对唱"),
		Revolutionary("4","革命歌曲"),
		Bless("5","祝福歌曲"),	
		Drama("6","戏曲"),
		Dance("7","舞曲"),
		Rock("8","摇滚乐"),
		Children("9","儿童歌曲"),
		Happy("10","快乐老家"),
		Man("11","男人KTV"),
		Woman("12","女人靓歌坊"),
		Biao("13","飚歌堂"),
		FuMan("14","福满多"),
		Red("15","红歌会"),
		Bitter("16","苦情歌"),
		Single("17","单身会所"),
		Cynical("18","愤青"),
		Phonograph("19","留声机"),
		Inspirational("20","励志坛"),
		Declaration("21","爱情宣言"),
		Super("22","超女快男"),
		M_Zone("23","动感地带"),
		Sweetheart("24","甜心教主");
		
		/**
		 * Codes run as strings "1" to "24" in declaration order, so ordinal() + 1 matches the code
		 * only while that order is kept; reordering constants breaks that link but not getCode().
		 */
		private String code;
		private String type;

		private EnumSongType(String code,String type) {
			this.code = code;
			this.type = type;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Enum constants are single shared instances, so a setter here changes the code seen by
		 * every caller for the rest of the process.
		 */
		public void setCode(String code) {
			this.code = code;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		} 
		

	}
	
	 /*
	 * 控歌类型
	 */
	public enum EnumSongControl {
		
		Pick("pick","点歌"),
		Top("top","top"),
		Delete("delete","删歌");
		
		private String code;
		private String type;

		private EnumSongControl(String code,String type) {
			this.code = code;
			this.type = type;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		} 
		

	}
	/*
	 * 排行或者推荐
	 */
	public enum EnumSongRanding{
		/**
		 * Holds only a type string and has no code, unlike the other enums, so the string itself
		 * is the value to compare.
		 */
		Rank("rank"),
		Recommend("recommend");
		private String type;
		private EnumSongRanding(String type){
			this.type=type;
		}
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		} 
	}
	/*
	 * SongLanguage  歌曲语言
	 */
	
	public enum EnumSongLanguage{
		Chinses("1","国语"),
		Yueyu("2","粤语"),
		Taiyu("3","台语"),
		English("4","英语"),
		Japanese("5","日语"),
		Korean("6","韩语"),
		Other("7","其他");
		
		private String code;
		private String type;

		private EnumSongLanguage(String code,String type) {
			this.code = code;
			this.type = type;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		} 
	}
	
	//	 滤镜
	public enum EnumFilter{

        BLACKCAT(1, "F1"),
        SKINWHITEN(2, "F2"),
        HEALTHY(3, "F3"),
        NONE(4, "F4"),
        SWEETS(5, "F5"),
        WARM(6, "F6"),
        SHARPEN(7, "F7");


        /**
         * Code is an int from 1 to 7 here, while the other enums use string codes, so comparisons
         * use == rather than equals().
         */
        private int code;
        private String type;

        private EnumFilter(int code,String type) {
            this.code = code;
            this.type = type;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
