package com.LorreMex.DrawNames;

public enum DBAdapter$DrawingType {
		SingleName, SingleTicket, Random;

		/**
		 * These codes are stored in tblTitle.drawing_type; changing one misreads existing rows.
		 */
		public static int toCode(DBAdapter$DrawingType value) {
			switch (value) {
			case SingleName:
				return 0;
			case SingleTicket:
				return 1;
			case Random:
				return 2;
			}

			return 2;
		}

		/**
		 * Any unknown code falls back to Random.
		 */
		public static DBAdapter$DrawingType fromCode(int value) {
			switch (value) {
			case 0:
				return SingleName;
			case 1:
				return SingleTicket;
			case 2:
				return Random;
			}

			return Random;
		}

		public static String toLabel(DBAdapter$DrawingType value)
		{
			if( value == Random )
				return "Random";

			if( value == SingleName )
				return "By Name";

			return "By Ticket/Odds";
		}
	};
