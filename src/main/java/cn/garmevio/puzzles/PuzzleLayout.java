/*
 * Positions, scales and rotates a list of ScalableShape pieces into one of several fixed collage
 * arrangements, chosen by how many pieces there are. arrangePieces calls the builder for that
 * count. The builder creates every candidate arrangement as an array of PieceSlot records, each
 * holding a fractional centre, a size and a rotation. It then asks nextLayoutIndex which candidate
 * to return. That index comes from the static step counter, which all piece counts share, so
 * successive calls move through the candidates forward or backward depending on arrangeWate.
 * arrangePieces then maps the chosen fractions onto the given area and writes the results straight
 * into each piece's public transform fields.
 */
package cn.garmevio.puzzles;

import java.util.ArrayList;

import cn.garmevio.graphics.ScalableShape;

public class PuzzleLayout
{
	/**
	 * Shared cursor for choosing a layout. Every call to any builder moves it by one through
	 * nextLayoutIndex, including builders with a single candidate. Which arrangement a given piece
	 * count gets therefore depends on every earlier arrangePieces call, whatever its count. The
	 * value is static and lives for the life of the class, so two back-to-back calls with the same
	 * inputs usually pick different arrangements.
	 */
	private static int step = 0;

	/**
	 * Lays the pieces out inside a w by h area whose top-left is shifted by offsetX and offsetY.
	 * Fractions in each slot are multiplied by w and h, so the same layout stretches with the
	 * area. Slot sizes always scale with w, never with h. arrangeWate sets the direction in which
	 * successive calls walk through the candidate layouts. The pieces are changed in place and
	 * nothing is returned.
	 */
	public static void arrangePieces(float w, float h, float offsetX, float offsetY, ArrayList<ScalableShape> pieces, boolean arrangeWate)
	{
		// An empty list skips everything below, so the shared step counter does not move and no
		// builder runs.
		int count = pieces.size();
		if(count > 0) {
			PieceSlot[] layouts;
			// Counts 1 to 8 each have their own builder, and the array it returns has exactly as
			// many slots as pieces.
			switch(count) {
				case 1:
					layouts = getOnePieceLayouts(arrangeWate);
					break;
				case 2:
					layouts = getTwoPieceLayouts(arrangeWate);
					break;
				case 3:
					layouts = getThreePieceLayouts(arrangeWate);
					break;
				case 4:
					layouts = getFourPieceLayouts(arrangeWate);
					break;
				case 5:
					layouts = getFivePieceLayouts(arrangeWate);
					break;
				case 6:
					layouts = getSixPieceLayouts(arrangeWate);
					break;
				case 7:
					layouts = getSevenPieceLayouts(arrangeWate);
					break;
				case 8:
					layouts = getEightPieceLayouts(arrangeWate);
					break;
				// Any count of 9 or more lands here. The nine-slot array then limits the loop
				// below, so only the first nine pieces are moved and any later ones keep their
				// current transforms.
				default:
					layouts = getNinePieceLayouts(arrangeWate);
					break;
			}

			float centerX;
			float centerY;
			float pieceSize;
			PieceSlot layout;
			ScalableShape piece;
			// The loop is bounded by the slot count, not by pieces.size(). Slot i goes to piece i,
			// so list order decides which piece takes which position in the arrangement.
			for(int i = 0, n = layouts.length; i < n; ++i) {
				piece = pieces.get(i);
				layout = layouts[i];
				// For example, with w = 800, h = 600 and a slot at relX = relY = 0.25, the centre
				// is (200, 150).
				centerX = layout.relX * w;
				centerY = layout.relY * h;
				// scale is a fraction of the width only. With scale 0.4 and w = 800, the piece is
				// made 320 units wide however tall the area is.
				pieceSize = layout.scale * w;

				// The pivot is subtracted from the target centre and the outer offset is added.
				// With centre 200, pivotX 80 and offsetX 10, translateX becomes 130. The vertical
				// axis works the same way with pivotY and offsetY.
				piece.translateX = centerX - piece.pivotX + offsetX;
				piece.translateY = centerY - piece.pivotY + offsetY;
				// The same factor is written to both axes, so the piece keeps its proportions and
				// only its width is matched to pieceSize. A 160-wide piece asked to be 320 wide
				// gets a scale of 2 on both axes.
				piece.scaleY = piece.scaleX = pieceSize / piece.width;
				// The slot's rotation value is copied into the piece unchanged.
				piece.rotation = layout.rotation;
			}
		}
	}

	//拼图块参数
	private static class PieceSlot
	{
		/**
		 * Horizontal centre as a fraction of the area width. 0.5 is the middle, and 0.25 and 0.75
		 * are the centres of the left and right halves.
		 */
		public float relX;
		/**
		 * Vertical centre as a fraction of the area height, measured the same way as relX.
		 */
		public float relY;
		/**
		 * Target piece width as a fraction of the area width, not of the height. It becomes
		 * pieceSize in arrangePieces.
		 */
		public float scale;
		/**
		 * Rotation handed unchanged to ScalableShape.rotation. Many layouts use small values
		 * around zero, and some set 45 on every slot.
		 */
		public float rotation;
	}

	//获取均匀铺满的1块布局
	private static PieceSlot[] getOnePieceLayouts(boolean arrangeWate)
	{
		// Only one candidate exists, so the returned index is always 0. Each call still advances
		// the shared step counter.
		ArrayList<PieceSlot[]> layOutList = new ArrayList<PieceSlot[]>();

		//整个大图
		PieceSlot[] largeImg = new PieceSlot[1];
		largeImg[0] = new PieceSlot();
		largeImg[0].relX = 1f / 2f;
		// Copying relX puts the single piece at the exact centre, (0.5, 0.5) of the area.
		largeImg[0].relY = largeImg[0].relX;
		// 0.7 of the width. With w = 800 the piece becomes 560 wide.
		largeImg[0].scale = 0.7f;
		largeImg[0].rotation = -10f;
		layOutList.add(largeImg);

		int total = layOutList.size();
		int index = nextLayoutIndex(total, arrangeWate);
		return layOutList.get(index);
	}

	//获取均匀铺满的2块布局
	private static PieceSlot[] getTwoPieceLayouts(boolean arrangeWate)
	{
		// Builds four two-piece candidates: stacked, side by side, top-left with bottom-right, and
		// bottom-left with top-right. The list is rebuilt on every call, so each call returns
		// freshly created PieceSlot objects that nothing else holds.
		ArrayList<PieceSlot[]> layOutList = new ArrayList<PieceSlot[]>();

		//上下平铺
		PieceSlot[] updown = new PieceSlot[2];
		// Chained assignment stores the new slot in the array and keeps a local handle, which
		// later slots copy values from.
		PieceSlot updownUp = updown[0] = new PieceSlot();
		updownUp.relX = 1f / 2f;
		updownUp.relY = 1f / 4f;
		updownUp.scale = 0.4f;
		updownUp.rotation = 45f;

		PieceSlot updownDown = updown[1] = new PieceSlot();
		updownDown.relX = updownUp.relX;
		// 0.25 times 3 gives 0.75, so the two stacked pieces sit in the centres of the top and
		// bottom halves.
		updownDown.relY = updownUp.relY * 3;
		updownDown.scale = updownUp.scale;
		updownDown.rotation = updownUp.rotation;
		layOutList.add(updown);

		//左右平铺
		PieceSlot[] leftRight = new PieceSlot[2];
		PieceSlot leftRightLeft = leftRight[0] = new PieceSlot();
		// The side-by-side pair swaps the stacked pair's coordinates, giving (0.25, 0.5). Changing
		// updownUp's relX or relY would therefore also move the left-right layout.
		leftRightLeft.relX = updownUp.relY;
		leftRightLeft.relY = updownUp.relX;
		leftRightLeft.scale = updownUp.scale;
		leftRightLeft.rotation = 8f;

		PieceSlot leftRightRight = leftRight[1] = new PieceSlot();
		// 0.25 times 3 puts the right piece at relX 0.75, mirroring the left one about the middle.
		leftRightRight.relX = leftRightLeft.relX * 3;
		leftRightRight.relY = leftRightLeft.relY;
		leftRightRight.scale = leftRightLeft.scale;
		leftRightRight.rotation = -3f;
		layOutList.add(leftRight);

		//左上-右下
		PieceSlot[] leftCorner = new PieceSlot[2];
		PieceSlot leftCornerLeft = leftCorner[0] = new PieceSlot();
		// Diagonal pair: (0.25, 0.25) and (0.75, 0.75), each 0.4 of the width, with small opposite
		// tilts.
		leftCornerLeft.relX = 1f / 4f;
		leftCornerLeft.relY = 1f / 4f;
		leftCornerLeft.scale = 0.4f;
		leftCornerLeft.rotation = 5f;

		PieceSlot leftCornerRight = leftCorner[1] = new PieceSlot();
		leftCornerRight.relX = 3f / 4f;
		leftCornerRight.relY = 3f / 4f;
		leftCornerRight.scale = leftCornerLeft.scale;
		leftCornerRight.rotation = 3f;
		layOutList.add(leftCorner);

		//左下-右上
		PieceSlot[] rightCorner = new PieceSlot[2];
		PieceSlot rightCornerLeft = rightCorner[0] = new PieceSlot();
		// The opposite diagonal: index 0 at bottom-left (0.25, 0.75) and index 1 at top-right
		// (0.75, 0.25).
		rightCornerLeft.relX = 1f / 4f;
		rightCornerLeft.relY = 3f / 4f;
		rightCornerLeft.scale = 0.4f;
		rightCornerLeft.rotation = -5f;

		PieceSlot rightCornerRight = rightCorner[1] = new PieceSlot();
		rightCornerRight.relX = 3f / 4f;
		rightCornerRight.relY = 1f / 4f;
		rightCornerRight.scale = rightCornerLeft.scale;
		rightCornerRight.rotation = -3f;
		layOutList.add(rightCorner);

		int total = layOutList.size();
		int index = nextLayoutIndex(total, arrangeWate);
		return layOutList.get(index);
	}

	//获取均匀铺满的3块布局
	private static PieceSlot[] getThreePieceLayouts(boolean arrangeWate)
	{
		// Three candidates: a vertical column of three, one large piece over two smaller ones, and
		// two small pieces over one larger one.
		ArrayList<PieceSlot[]> layoutList = new ArrayList<PieceSlot[]>();

		//上中下等分
		PieceSlot[] divEquallyUpAndDown = new PieceSlot[3];

		// Array index, not creation order, decides which piece goes where. Index 0 is the top
		// slot, index 1 is filled last but is the centre, and index 2 is the bottom.
		PieceSlot divEquallyUpItem = divEquallyUpAndDown[0] = new PieceSlot();
		divEquallyUpItem.relX = 1f / 2f;
		// 9/50 = 0.18 and 41/50 = 0.82 are equally far from 0.5, so the column is symmetric about
		// the middle. Each piece is 16/50 = 0.32 of the width.
		divEquallyUpItem.relY = 9f / 50f;
		divEquallyUpItem.scale = 16f / 50f;
		divEquallyUpItem.rotation = -5f;

		PieceSlot divEquallyDownItem = divEquallyUpAndDown[2] = new PieceSlot();
		divEquallyDownItem.relX = divEquallyUpItem.relX;
		divEquallyDownItem.relY = 41f / 50f;
		divEquallyDownItem.scale = divEquallyUpItem.scale;
		divEquallyDownItem.rotation = -10f;

		PieceSlot divEquallyCenterItem = divEquallyUpAndDown[1] = new PieceSlot();
		divEquallyCenterItem.relX = divEquallyUpItem.relX;
		divEquallyCenterItem.relY = 1f / 2f;
		divEquallyCenterItem.scale = divEquallyUpItem.scale;
		divEquallyCenterItem.rotation = 5f;
		layoutList.add(divEquallyUpAndDown);
		//大
		PieceSlot[] big = new PieceSlot[3];
		// The first piece is centred at (0.5, 0.32) and is 0.45 of the width. The two pieces below
		// it use 0.3.
		PieceSlot bigMain = big[0] = new PieceSlot();
		bigMain.relX = 1f / 2f;
		bigMain.relY = 8f / 25f;
		bigMain.scale = 9f / 20f;
		bigMain.rotation = 45f;

		PieceSlot bigLeft = big[1] = new PieceSlot();
		bigLeft.relX = 1f / 4f;
		bigLeft.relY = 3f / 4f;
		bigLeft.scale = 3f / 10f;
		bigLeft.rotation = 45f;

		PieceSlot bigRight = big[2] = new PieceSlot();
		bigRight.relX = 3f / 4f;
		// The right piece copies the left one's height, scale and rotation, so it differs only in
		// relX (0.75 instead of 0.25).
		bigRight.relY = bigLeft.relY;
		bigRight.scale = bigLeft.scale;
		bigRight.rotation = bigLeft.rotation;
		layoutList.add(big);
		//上二下一
		PieceSlot[] upDown = new PieceSlot[3];
		PieceSlot upDownMain = upDown[0] = new PieceSlot();
		// Index 0 sits top-left at (0.25, 0.22) and index 1 top-right at the same height, both
		// 0.35 of the width. Index 2 is centred lower at relY 0.65 and is 0.5 of the width.
		upDownMain.relX = 1f / 4f;
		upDownMain.relY = 11f / 50f;
		upDownMain.scale = 7f / 20f;
		upDownMain.rotation = 4f;

		PieceSlot upDownLeft = upDown[1] = new PieceSlot();
		upDownLeft.relX = 3f / 4f;
		upDownLeft.relY = upDownMain.relY;
		upDownLeft.scale = upDownMain.scale;
		upDownLeft.rotation = -5f;

		PieceSlot upDownRight = upDown[2] = new PieceSlot();
		upDownRight.relX = 1f / 2f;
		upDownRight.relY = 13f / 20f;
		upDownRight.scale = 5f / 10f;
		upDownRight.rotation = -5f;
		layoutList.add(upDown);

		int total = layoutList.size();
		int index = nextLayoutIndex(total, arrangeWate);
		return layoutList.get(index);
	}

	//获取均匀铺满的4块布局
	private static PieceSlot[] getFourPieceLayouts(boolean arrangeWate)
	{
		// Four candidates: a 2 by 2 grid, three above one, three below one, and a 2 by 2 grid with
		// every piece rotated 45.
		ArrayList<PieceSlot[]> layoutList = new ArrayList<PieceSlot[]>();

		//平铺
		PieceSlot item1 = new PieceSlot();
		item1.relX = 1f / 4f;
		item1.relY = item1.relX;
		item1.scale = 0.4f;
		item1.rotation = -5f;

		PieceSlot item2 = new PieceSlot();
		// Multiplying 0.25 by 3 gives the 0.75 column. Together with the relY multiplication
		// below, this yields the four quadrant centres.
		item2.relX = item1.relX * 3;
		item2.relY = item1.relY;
		item2.scale = item1.scale;
		item2.rotation = item1.rotation;

		PieceSlot item3 = new PieceSlot();
		item3.relX = item1.relX;
		item3.relY = item1.relY * 3;
		item3.scale = item1.scale;
		item3.rotation = item1.rotation;

		PieceSlot item4 = new PieceSlot();
		item4.relX = item1.relX * 3;
		item4.relY = item1.relY * 3;
		item4.scale = item1.scale;
		item4.rotation = 2f;

		PieceSlot[] tiling= new PieceSlot[]{item1, item2, item3, item4};
		layoutList.add(tiling);

		//上三下一
		item1 = new PieceSlot();
		// 0.16 and 0.84 sit equally far from the edges. The top row of three pieces at 0.3 width
		// is centred on 0.16, 0.5 and 0.84.
		item1.relX = 16f / 100f;
		item1.relY = 1f / 5f;
		item1.scale = 0.3f;
		item1.rotation = -5f;

		item2 = new PieceSlot();
		item2.relX = 1f / 2f;
		item2.relY = item1.relY;
		item2.scale = item1.scale;
		item2.rotation = 4f;

		item3 = new PieceSlot();
		item3.relX = 84f / 100f;
		item3.relY = item2.relY;
		item3.scale = item1.scale;
		item3.rotation = 3f;

		item4 = new PieceSlot();
		item4.relX = 1f / 2f;
		// The single lower piece is 0.6 of the width, twice the size of each top-row piece.
		item4.relY = 13f / 20f;
		item4.scale = 0.6f;
		item4.rotation = 2f;

		PieceSlot[] upCenterDown = new PieceSlot[]{item1, item2, item3, item4};
		layoutList.add(upCenterDown);

		//下三上一
		item1 = new PieceSlot();
		// 33/200 = 0.165 and 167/200 = 0.835 add up to 1, so this bottom row is mirrored about the
		// centre.
		item1.relX = 33f / 200f;
		item1.relY = 4f / 5f;
		item1.scale = 3f / 10f;
		item1.rotation = -6f;

		item2 = new PieceSlot();
		item2.relX = 1f / 2f;
		item2.relY = item1.relY;
		item2.scale = item1.scale;
		item2.rotation = -4f;

		item3 = new PieceSlot();
		item3.relX = 167f / 200f;
		item3.relY = item1.relY;
		item3.scale = item1.scale;
		item3.rotation = -3f;

		item4 = new PieceSlot();
		item4.relX = 1f / 2f;
		// The single large piece moves to the upper part (relY 0.35), with the row of three below
		// at relY 0.8.
		item4.relY = 7f / 20f;
		item4.scale = 0.6f;
		item4.rotation = -2f;

		PieceSlot[] leftCenterRight = new PieceSlot[]{item1, item2, item3, item4};
		layoutList.add(leftCenterRight);

		//米字
		item1 = new PieceSlot();
		item1.relX = 1f / 4f;
		item1.relY = 1f / 4f;
		item1.scale = 3f / 10f;
		item1.rotation = 45f;

		item2 = new PieceSlot();
		item2.relX = 3f / 4f;
		item2.relY = item1.relY;
		item2.scale = item1.scale;
		item2.rotation = item1.rotation;

		item3 = new PieceSlot();
		item3.relX = item1.relX;
		// item2.relX is 0.75, so item3 ends up at (0.25, 0.75), the bottom-left quadrant.
		item3.relY = item2.relX;
		item3.scale = item1.scale;
		item3.rotation = item1.rotation;

		item4 = new PieceSlot();
		item4.relX = item2.relX;
		// Both coordinates come from item2.relX, placing item4 at (0.75, 0.75).
		item4.relY = item2.relX;
		item4.scale = item1.scale;
		item4.rotation = item1.rotation;

		PieceSlot[] cross = new PieceSlot[]{item1, item2, item3, item4};
		layoutList.add(cross);

		int total = layoutList.size();
		int index = nextLayoutIndex(total, arrangeWate);
		return layoutList.get(index);
	}

	//获取均匀铺满的5块布局
	private static PieceSlot[] getFivePieceLayouts(boolean arrangeWate)
	{
		// Four candidates: four corners around a centre, three above two, four below one, and the
		// corner-and-centre pattern with all pieces at 45.
		ArrayList<PieceSlot[]> layoutList = new ArrayList<PieceSlot[]>();

		//四角+中心
		PieceSlot item1 = new PieceSlot();
		item1.relX = 1f / 4f;
		// Top corners at relY 0.18 and bottom corners at 0.82, each 0.32 of the width. The fifth
		// piece, at the centre, is 0.5 wide.
		item1.relY = 9f / 50f;
		item1.scale = 0.32f;
		item1.rotation = 1f;

		PieceSlot item2 = new PieceSlot();
		item2.relX = 3f / 4f;
		item2.relY = item1.relY;
		item2.scale = item1.scale;
		item2.rotation = -1f;

		PieceSlot item3 = new PieceSlot();
		item3.relX = item1.relX;
		item3.relY = 41f / 50f;
		item3.scale = item1.scale;
		item3.rotation = -3f;

		PieceSlot item4 = new PieceSlot();
		item4.relX = item2.relX;
		item4.relY = item3.relY;
		item4.scale = item1.scale;
		item4.rotation = -2f;

		PieceSlot item5 = new PieceSlot();
		item5.relX = 1f / 2f;
		item5.relY = item5.relX;
		item5.scale = 0.5f;
		item5.rotation = 2f;

		PieceSlot[] tiling = new PieceSlot[]{item1, item2, item3, item4, item5};
		layoutList.add(tiling);

		//上3下2
		item1 = new PieceSlot();
		// Top row centred at 0.16, 0.5 and 0.84 (4/25 and 21/25), each 0.3 of the width.
		item1.relX = 4f / 25f;
		item1.relY = 1f / 5f;
		item1.scale = 3f / 10f;
		item1.rotation = 3f;

		item2 = new PieceSlot();
		item2.relX = 1f / 2f;
		item2.relY = item1.relY;
		item2.scale = item1.scale;
		item2.rotation = -3f;

		item3 = new PieceSlot();
		item3.relX = 21f / 25f;
		item3.relY = item1.relY;
		item3.scale = item1.scale;
		item3.rotation = -3f;

		item4 = new PieceSlot();
		item4.relX = 1f / 4f;
		item4.relY = 13f / 20f;
		item4.scale = 12f / 25f;
		item4.rotation = -3f;

		item5 = new PieceSlot();
		// 0.25 times 3 gives 0.75, so the two lower pieces, each 12/25 = 0.48 of the width, split
		// the area into halves.
		item5.relX = item4.relX * 3;
		item5.relY = item4.relY;
		item5.scale = item4.scale;
		item5.rotation = 3f;

		PieceSlot[] upThreeDownTwo = new PieceSlot[]{item1, item2, item3, item4, item5};
		layoutList.add(upThreeDownTwo);

		//下4上1
		item1 = new PieceSlot();
		// Column centres at 1/8, 3/8, 5/8 and 7/8 divide the width into four equal strips. Each
		// piece's width of 0.23 is a little less than a strip's 0.25.
		item1.relX = 1f / 8f;
		item1.relY = 4f / 5f;
		item1.scale = 23f / 100f;
		item1.rotation = 3f;

		item2 = new PieceSlot();
		item2.relX = 3f / 8f;
		item2.relY = item1.relY;
		item2.scale = item1.scale;
		item2.rotation = item1.rotation;

		item3 = new PieceSlot();
		item3.relX = 5f / 8f;
		item3.relY = item1.relY;
		item3.scale = item1.scale;
		item3.rotation = item1.rotation;

		item4 = new PieceSlot();
		item4.relX = 7f / 8f;
		item4.relY = item1.relY;
		item4.scale = item1.scale;
		item4.rotation = -3f;

		item5 = new PieceSlot();
		item5.relX = 1f / 2f;
		// The single upper piece is 0.6 of the width and centred at relY 0.35.
		item5.relY = 7f / 20f;
		item5.scale = 3f / 5f;
		item5.rotation = -3f;

		PieceSlot[] downThreeUpTwo = new PieceSlot[]{item1, item2, item3, item4, item5};
		layoutList.add(downThreeUpTwo);

		//X
		item1 = new PieceSlot();
		// Same positions as the first five-piece candidate, with smaller corners (0.28) and
		// rotation 45 on every slot.
		item1.relX = 1f / 4f;
		item1.relY = 9f / 50f;
		item1.scale = 7f / 25f;
		item1.rotation = 45f;

		item2 = new PieceSlot();
		item2.relX = 3f / 4f;
		item2.relY = item1.relY;
		item2.scale = item1.scale;
		item2.rotation = 45f;

		item3 = new PieceSlot();
		item3.relX = item1.relX;
		item3.relY = 41f / 50f;
		item3.scale = item1.scale;
		item3.rotation = 45f;

		item4 = new PieceSlot();
		item4.relX = 3f / 4f;
		item4.relY = 41f / 50f;
		item4.scale = item1.scale;
		item4.rotation = 45f;

		item5 = new PieceSlot();
		item5.relX = 1f / 2f;
		item5.relY = item5.relX;
		item5.scale = 0.5f;
		item5.rotation = 45f;

		PieceSlot[] forkShape = new PieceSlot[]{item1, item2, item3, item4, item5};
		layoutList.add(forkShape);

		int total = layoutList.size();
		int index = nextLayoutIndex(total, arrangeWate);
		return layoutList.get(index);
	}

	//获取均匀铺满的6块布局
	private static PieceSlot[] getSixPieceLayouts(boolean arrangeWate)
	{
		// Three candidates: two columns of three, an L of five small pieces around one large one,
		// and three above two with a larger centre piece.
		ArrayList<PieceSlot[]> layoutList = new ArrayList<PieceSlot[]>();

		//2竖排列
		PieceSlot leftColumnItem1 = new PieceSlot();
		leftColumnItem1.relX = 1f / 4f;
		// Rows at relY 0.18, 0.5 and 0.82 in the columns at 0.25 and 0.75, each 0.3 of the width.
		leftColumnItem1.relY = 9f / 50f;
		leftColumnItem1.scale = 3f / 10f;
		leftColumnItem1.rotation = -2f;

		PieceSlot rightColumnItem1 = new PieceSlot();
		rightColumnItem1.relX = 3f / 4f;
		rightColumnItem1.relY = leftColumnItem1.relY;
		rightColumnItem1.scale = leftColumnItem1.scale;
		rightColumnItem1.rotation = 0f;

		PieceSlot leftColumnItem2 = new PieceSlot();
		leftColumnItem2.relX = leftColumnItem1.relX;
		leftColumnItem2.relY = 1f / 2f;
		leftColumnItem2.scale = leftColumnItem1.scale;
		leftColumnItem2.rotation = -1f;

		PieceSlot rightColumnItem2 = new PieceSlot();
		rightColumnItem2.relX = rightColumnItem1.relX;
		rightColumnItem2.relY = leftColumnItem2.relY;
		rightColumnItem2.scale = rightColumnItem1.scale;
		rightColumnItem2.rotation = 2f;

		PieceSlot leftColumnItem3 = new PieceSlot();
		leftColumnItem3.relX = leftColumnItem1.relX;
		leftColumnItem3.relY = 41f / 50f;
		leftColumnItem3.scale = leftColumnItem1.scale;
		leftColumnItem3.rotation = 3f;

		PieceSlot rightColumnItem3 = new PieceSlot();
		rightColumnItem3.relX = rightColumnItem2.relX;
		rightColumnItem3.relY = leftColumnItem3.relY;
		rightColumnItem3.scale = rightColumnItem2.scale;
		rightColumnItem3.rotation = -3f;

		// Slots alternate left and right row by row, so the pieces fill the grid in reading order.
		PieceSlot[] twoColumns = new PieceSlot[]{leftColumnItem1, rightColumnItem1, leftColumnItem2, rightColumnItem2, leftColumnItem3, rightColumnItem3};
		layoutList.add(twoColumns);

		//L形+右上大图
		PieceSlot leftRowItem1 = new PieceSlot();
		// Chained assignment sets both coordinates to 0.17, putting the first piece near the
		// top-left corner.
		leftRowItem1.relX = leftRowItem1.relY = 17f / 100f;
		leftRowItem1.scale = 3f / 10f;
		leftRowItem1.rotation = -2f;

		PieceSlot leftRowItem2 = new PieceSlot();
		leftRowItem2.relX = leftRowItem1.relX;
		leftRowItem2.relY = 1f / 2f;
		leftRowItem2.scale = leftRowItem1.scale;
		leftRowItem2.rotation = 0f;

		PieceSlot leftRowItem3 = new PieceSlot();
		leftRowItem3.relX = leftRowItem1.relX;
		leftRowItem3.relY = 83f / 100f;
		leftRowItem3.scale = leftRowItem1.scale;
		leftRowItem3.rotation = -1f;

		PieceSlot bottomRowItem2 = new PieceSlot();
		bottomRowItem2.relX = 1f / 2f;
		bottomRowItem2.relY = leftRowItem3.relY;
		bottomRowItem2.scale = leftRowItem1.scale;
		bottomRowItem2.rotation = 2f;

		PieceSlot bottomRowItem3 = new PieceSlot();
		bottomRowItem3.relX = 83f / 100f;
		bottomRowItem3.relY = leftRowItem3.relY;
		bottomRowItem3.scale = leftRowItem1.scale;
		bottomRowItem3.rotation = 3f;

		PieceSlot largeItem = new PieceSlot();
		// The large piece at (0.67, 0.33), 0.6 of the width, fills the top-right space that the
		// left column and bottom row leave open.
		largeItem.relX = 67f / 100f;
		largeItem.relY = 33f / 100f;
		largeItem.scale = 3f / 5f;
		largeItem.rotation = -3f;

		// The three left-column slots come first, then the two extra bottom-row slots, and finally
		// the large piece as index 5.
		PieceSlot[] rows = new PieceSlot[]{leftRowItem1, leftRowItem2, leftRowItem3, bottomRowItem2, bottomRowItem3, largeItem};
		layoutList.add(rows);

		//上三下二+中心
		PieceSlot leftCrossItem = new PieceSlot();
		// The top row uses 0.165, 0.5 and 0.835 at 0.22 width. The second row holds two pieces at
		// 0.25 and 0.75, each 0.28 wide.
		leftCrossItem.relX = 33f / 200f;
		leftCrossItem.relY = 9f / 50f;
		leftCrossItem.scale = 22f / 100f;
		leftCrossItem.rotation = 45f;

		PieceSlot centerTopItem = new PieceSlot();
		centerTopItem.relX = 1f / 2f;
		centerTopItem.relY = leftCrossItem.relY;
		centerTopItem.scale = leftCrossItem.scale;
		centerTopItem.rotation = leftCrossItem.rotation;

		PieceSlot rightCrossItem = new PieceSlot();
		rightCrossItem.relX = 167f / 200f;
		rightCrossItem.relY = leftCrossItem.relY;
		rightCrossItem.scale = leftCrossItem.scale;
		rightCrossItem.rotation = leftCrossItem.rotation;

		PieceSlot leftCrossItem2 = new PieceSlot();
		leftCrossItem2.relX = 1f / 4f;
		leftCrossItem2.relY = 4f / 5f;
		leftCrossItem2.scale = 7f / 25f;
		leftCrossItem2.rotation = leftCrossItem.rotation;

		PieceSlot rightCrossItem2 = new PieceSlot();
		rightCrossItem2.relX = 3f / 4f;
		rightCrossItem2.relY = leftCrossItem2.relY;
		rightCrossItem2.scale = leftCrossItem2.scale;
		rightCrossItem2.rotation = leftCrossItem2.rotation;

		PieceSlot middleCrossItem = new PieceSlot();
		// The centre piece is 0.55 of the width and is the last array entry.
		middleCrossItem.relX = 1f / 2f;
		middleCrossItem.relY = middleCrossItem.relX;
		middleCrossItem.scale = 11f / 20f;
		middleCrossItem.rotation = 45f;

		PieceSlot[] crosses = new PieceSlot[]{leftCrossItem, centerTopItem, rightCrossItem, leftCrossItem2, rightCrossItem2, middleCrossItem};
		layoutList.add(crosses);

		int total = layoutList.size();
		int index = nextLayoutIndex(total, arrangeWate);
		return layoutList.get(index);
	}

	//获取均匀铺满的7块布局
	private static PieceSlot[] getSevenPieceLayouts(boolean arrangeWate)
	{
		// Three candidates: three above and three below a large centre, two columns of three
		// around a small centre, and the first pattern with all pieces at 45 and a smaller centre.
		ArrayList<PieceSlot[]> layoutList = new ArrayList<PieceSlot[]>();

		//上三下三+中心
		PieceSlot topRowItem1 = new PieceSlot();
		topRowItem1.relX = 33f / 200f;
		topRowItem1.relY = 9f / 50f;
		topRowItem1.scale = 3f / 10f;
		topRowItem1.rotation = -2f;

		PieceSlot topRowItem2 = new PieceSlot();
		topRowItem2.relX = 1f / 2f;
		topRowItem2.relY = topRowItem1.relY;
		topRowItem2.scale = topRowItem1.scale;
		topRowItem2.rotation = 0f;

		PieceSlot topRowItem3 = new PieceSlot();
		topRowItem3.relX = 167f / 200f;
		topRowItem3.relY = topRowItem1.relY;
		topRowItem3.scale = topRowItem1.scale;
		topRowItem3.rotation = -1f;

		PieceSlot bottomRowItem1 = new PieceSlot();
		bottomRowItem1.relX = topRowItem1.relX;
		bottomRowItem1.relY = 41f / 50f;
		bottomRowItem1.scale = topRowItem1.scale;
		bottomRowItem1.rotation = 3f;

		PieceSlot bottomRowItem2 = new PieceSlot();
		bottomRowItem2.relX = topRowItem2.relX;
		bottomRowItem2.relY = bottomRowItem1.relY;
		bottomRowItem2.scale = topRowItem1.scale;
		bottomRowItem2.rotation = -3f;

		PieceSlot bottomRowItem3 = new PieceSlot();
		bottomRowItem3.relX = topRowItem3.relX;
		bottomRowItem3.relY = bottomRowItem1.relY;
		bottomRowItem3.scale = topRowItem1.scale;
		bottomRowItem3.rotation = -3f;

		PieceSlot center = new PieceSlot();
		center.relX = 1f / 2f;
		center.relY = 1f / 2f;
		// The centre piece is 0.6 of the width, twice each row piece's 0.3.
		center.scale = 6f / 10f;
		center.rotation = 2f;

		PieceSlot[] zigZag = new PieceSlot[]{topRowItem1, topRowItem2, topRowItem3, bottomRowItem1, bottomRowItem2, bottomRowItem3, center};
		layoutList.add(zigZag);

		//左右两列+中心
		PieceSlot leftColumnItem1 = new PieceSlot();
		leftColumnItem1.relX = 33f / 200f;
		// Copying relX sets the first column slot at (0.165, 0.165). The right column uses relX
		// 33/40 = 0.825.
		leftColumnItem1.relY = leftColumnItem1.relX;
		leftColumnItem1.scale = 29f / 100f;
		leftColumnItem1.rotation = -2f;

		PieceSlot rightColumnItem1 = new PieceSlot();
		rightColumnItem1.relX = 33f / 40f;
		rightColumnItem1.relY = leftColumnItem1.relY;
		rightColumnItem1.scale = leftColumnItem1.scale;
		rightColumnItem1.rotation = 0f;

		PieceSlot leftColumnItem2 = new PieceSlot();
		leftColumnItem2.relX = leftColumnItem1.relX;
		leftColumnItem2.relY = 1f / 2f;
		leftColumnItem2.scale = leftColumnItem1.scale;
		leftColumnItem2.rotation = -1f;

		PieceSlot rightColumnItem2 = new PieceSlot();
		rightColumnItem2.relX = rightColumnItem1.relX;
		rightColumnItem2.relY = leftColumnItem2.relY;
		rightColumnItem2.scale = leftColumnItem1.scale;
		rightColumnItem2.rotation = 3f;

		PieceSlot leftColumnItem3 = new PieceSlot();
		leftColumnItem3.relX = leftColumnItem1.relX;
		leftColumnItem3.relY = 33f / 40f;
		leftColumnItem3.scale = leftColumnItem1.scale;
		leftColumnItem3.rotation = -3f;

		PieceSlot rightColumnItem3 = new PieceSlot();
		rightColumnItem3.relX = rightColumnItem1.relX;
		rightColumnItem3.relY = leftColumnItem3.relY;
		rightColumnItem3.scale = leftColumnItem1.scale;
		rightColumnItem3.rotation = -3f;

		PieceSlot centerItem = new PieceSlot();
		centerItem.relX = 1f / 2f;
		centerItem.relY = 1f / 2f;
		// The centre piece here is only 0.33 wide, close to the 0.29 column pieces, because it
		// shares the middle row with them.
		centerItem.scale = 33f / 100f;
		centerItem.rotation = 2f;

		PieceSlot[] twoColumnsCenter = new PieceSlot[]{leftColumnItem1, rightColumnItem1, leftColumnItem2, rightColumnItem2, leftColumnItem3, rightColumnItem3, centerItem};
		layoutList.add(twoColumnsCenter);

		//米字棋
		PieceSlot crossTopItem1 = new PieceSlot();
		crossTopItem1.relX = 33f / 200f;
		crossTopItem1.relY = 9f / 50f;
		crossTopItem1.scale = 11f / 50f;
		crossTopItem1.rotation = 45f;

		PieceSlot crossTopItem2 = new PieceSlot();
		crossTopItem2.relX = 1f / 2f;
		crossTopItem2.relY = crossTopItem1.relY;
		crossTopItem2.scale = crossTopItem1.scale;
		crossTopItem2.rotation = 45f;

		PieceSlot crossTopItem3 = new PieceSlot();
		crossTopItem3.relX = 167f / 200f;
		crossTopItem3.relY = crossTopItem1.relY;
		crossTopItem3.scale = crossTopItem1.scale;
		crossTopItem3.rotation = 45f;

		PieceSlot crossBottomItem1 = new PieceSlot();
		crossBottomItem1.relX = crossTopItem1.relX;
		crossBottomItem1.relY = 41f / 50f;
		crossBottomItem1.scale = crossTopItem1.scale;
		crossBottomItem1.rotation = 45f;

		PieceSlot crossBottomItem2 = new PieceSlot();
		crossBottomItem2.relX = crossTopItem2.relX;
		crossBottomItem2.relY = crossBottomItem1.relY;
		crossBottomItem2.scale = crossTopItem1.scale;
		crossBottomItem2.rotation = 45f;

		PieceSlot crossBottomItem3 = new PieceSlot();
		crossBottomItem3.relX = crossTopItem3.relX;
		crossBottomItem3.relY = crossBottomItem1.relY;
		crossBottomItem3.scale = crossTopItem1.scale;
		crossBottomItem3.rotation = 45f;

		PieceSlot crossCenterItem = new PieceSlot();
		// Chained assignment sets both coordinates to 0.5. At 0.5 width, this centre piece is
		// larger than the ring pieces at 0.22.
		crossCenterItem.relX = crossCenterItem.relY = 1f / 2f;
		crossCenterItem.scale = 1f / 2f;
		crossCenterItem.rotation = 45f;

		PieceSlot[] checkerBoard = new PieceSlot[]{crossTopItem1, crossTopItem2, crossTopItem3, crossBottomItem1, crossBottomItem2, crossBottomItem3, crossCenterItem};
		layoutList.add(checkerBoard);

		int total = layoutList.size();
		int index = nextLayoutIndex(total, arrangeWate);
		return layoutList.get(index);
	}

	//获取均匀铺满的8块布局
	private static PieceSlot[] getEightPieceLayouts(boolean arrangeWate)
	{
		// Five candidates: two columns of four, three-row grids, three above four around a centre,
		// a middle row of four with four larger pieces, and four above three around a centre at
		// 45.
		ArrayList<PieceSlot[]> layoutList = new ArrayList<PieceSlot[]>();

		//四四排列
		PieceSlot leftColumnItem1 = new PieceSlot();
		leftColumnItem1.relX = 1f / 4f;
		// Rows at 1/8, 3/8, 5/8 and 7/8 of the height, each 0.25 wide. The relY times 3 lines
		// below produce 3/8.
		leftColumnItem1.relY = 1f / 8f;
		leftColumnItem1.scale = 0.25f;
		leftColumnItem1.rotation = -2f;

		PieceSlot rightColumnItem1 = new PieceSlot();
		rightColumnItem1.relX = 3f / 4f;
		rightColumnItem1.relY = leftColumnItem1.relY;
		rightColumnItem1.scale = leftColumnItem1.scale;
		rightColumnItem1.rotation = 0f;

		PieceSlot leftColumnItem2 = new PieceSlot();
		leftColumnItem2.relX = leftColumnItem1.relX;
		leftColumnItem2.relY = leftColumnItem1.relY * 3;
		leftColumnItem2.scale = leftColumnItem1.scale;
		leftColumnItem2.rotation = -1f;

		PieceSlot rightColumnItem2 = new PieceSlot();
		rightColumnItem2.relX = rightColumnItem1.relX;
		rightColumnItem2.relY = rightColumnItem1.relY * 3;
		rightColumnItem2.scale = rightColumnItem1.scale;
		rightColumnItem2.rotation = 2f;

		PieceSlot leftColumnItem3 = new PieceSlot();
		leftColumnItem3.relX = leftColumnItem1.relX;
		leftColumnItem3.relY = 5f / 8f;
		leftColumnItem3.scale = leftColumnItem1.scale;
		leftColumnItem3.rotation = 3f;

		PieceSlot rightColumnItem3 = new PieceSlot();
		rightColumnItem3.relX = rightColumnItem1.relX;
		rightColumnItem3.relY = leftColumnItem3.relY;
		// The scale is taken from rightColumnItem2, which already holds 0.25, so every slot in
		// this candidate is the same size.
		rightColumnItem3.scale = rightColumnItem2.scale;
		rightColumnItem3.rotation = -3f;

		PieceSlot leftColumnItem4 = new PieceSlot();
		leftColumnItem4.relX = leftColumnItem1.relX;
		leftColumnItem4.relY = 7f / 8f;
		leftColumnItem4.scale = leftColumnItem1.scale;
		leftColumnItem4.rotation = -3f;

		PieceSlot rightColumnItem4 = new PieceSlot();
		rightColumnItem4.relX = rightColumnItem1.relX;
		rightColumnItem4.relY = leftColumnItem4.relY;
		rightColumnItem4.scale = rightColumnItem2.scale;
		rightColumnItem4.rotation = 2f;

		PieceSlot[] fourFourColumns = new PieceSlot[]{leftColumnItem1, rightColumnItem1, leftColumnItem2, rightColumnItem2, leftColumnItem3, rightColumnItem3, leftColumnItem4, rightColumnItem4};
		layoutList.add(fourFourColumns);

		//多行排列
		PieceSlot topRowItem1 = new PieceSlot();
		topRowItem1.relX = 33f / 200f;
		topRowItem1.relY = 33f / 200f;
		topRowItem1.scale = 29f / 100f;
		topRowItem1.rotation = 2f;

		PieceSlot topRowItem2 = new PieceSlot();
		topRowItem2.relX = 1f / 2f;
		// Uses topRowItem1.relX, which is also 0.165, so all three top slots share one height.
		topRowItem2.relY = topRowItem1.relX;
		topRowItem2.scale = topRowItem1.scale;
		topRowItem2.rotation = 0f;

		PieceSlot topRowItem3 = new PieceSlot();
		topRowItem3.relX = 33f / 40f;
		topRowItem3.relY = topRowItem1.relX;
		topRowItem3.scale = topRowItem1.scale;
		topRowItem3.rotation = -1f;

		PieceSlot bottomRowItem1 = new PieceSlot();
		bottomRowItem1.relX = topRowItem1.relX;
		bottomRowItem1.relY = 33f / 40f;
		bottomRowItem1.scale = topRowItem1.scale;
		bottomRowItem1.rotation = 2f;

		PieceSlot bottomRowItem2 = new PieceSlot();
		bottomRowItem2.relX = topRowItem2.relX;
		bottomRowItem2.relY = bottomRowItem1.relY;
		bottomRowItem2.scale = topRowItem2.scale;
		bottomRowItem2.rotation = 3f;

		PieceSlot bottomRowItem3 = new PieceSlot();
		bottomRowItem3.relX = topRowItem3.relX;
		bottomRowItem3.relY = bottomRowItem1.relY;
		bottomRowItem3.scale = topRowItem3.scale;
		bottomRowItem3.rotation = -3f;

		PieceSlot leftRowItem1 = new PieceSlot();
		leftRowItem1.relX = 1f / 4f;
		leftRowItem1.relY = 1f / 2f;
		// The two middle-row slots at relX 0.25 and 0.75 are 0.4 wide and come last in the array.
		leftRowItem1.scale = 2f / 5f;
		leftRowItem1.rotation = -3f;

		PieceSlot rightRowItem1 = new PieceSlot();
		rightRowItem1.relX = 3f / 4f;
		rightRowItem1.relY = leftRowItem1.relY;
		rightRowItem1.scale = leftRowItem1.scale;
		rightRowItem1.rotation = 2f;

		PieceSlot[] rows = new PieceSlot[]{topRowItem1, topRowItem2, topRowItem3, bottomRowItem1, bottomRowItem2, bottomRowItem3, leftRowItem1, rightRowItem1};
		layoutList.add(rows);

		//上三下四+中心
		PieceSlot topItem1 = new PieceSlot();
		topItem1.relX = 17f / 100f;
		topItem1.relY = 9f / 50f;
		topItem1.scale = 29f / 100f;
		topItem1.rotation = 2f;

		PieceSlot topItem2 = new PieceSlot();
		topItem2.relX = 1f / 2f;
		topItem2.relY = topItem1.relY;
		topItem2.scale = topItem1.scale;
		topItem2.rotation = 0f;

		PieceSlot topItem3 = new PieceSlot();
		topItem3.relX = 83f / 100f;
		topItem3.relY = topItem1.relY;
		topItem3.scale = topItem1.scale;
		topItem3.rotation = -1f;

		PieceSlot bottomItem1 = new PieceSlot();
		// The bottom row of four uses eighth-width column centres at 0.22 width. The three top
		// pieces are 0.29 wide and the centre piece is 0.6.
		bottomItem1.relX = 1f / 8f;
		bottomItem1.relY = 17f / 20f;
		bottomItem1.scale = 11f / 50f;
		bottomItem1.rotation = 2f;

		PieceSlot bottomItem2 = new PieceSlot();
		bottomItem2.relX = 3f / 8f;
		bottomItem2.relY = bottomItem1.relY;
		bottomItem2.scale = bottomItem1.scale;
		bottomItem2.rotation = 3f;

		PieceSlot bottomItem3 = new PieceSlot();
		bottomItem3.relX = 5f / 8f;
		bottomItem3.relY = bottomItem1.relY;
		bottomItem3.scale = bottomItem1.scale;
		bottomItem3.rotation = -3f;

		PieceSlot bottomItem4 = new PieceSlot();
		bottomItem4.relX = 7f / 8f;
		bottomItem4.relY = bottomItem1.relY;
		bottomItem4.scale = bottomItem1.scale;
		bottomItem4.rotation = -3f;

		PieceSlot middleItem = new PieceSlot();
		middleItem.relX = 1f / 2f;
		middleItem.relY = middleItem.relX;
		middleItem.scale = 3f / 5f;
		middleItem.rotation = 2f;

		PieceSlot[] rowCross = new PieceSlot[]{topItem1, topItem2, topItem3, bottomItem1, bottomItem2, bottomItem3, bottomItem4, middleItem};
		layoutList.add(rowCross);

		//四角+中间四排
		PieceSlot rowItem1 = new PieceSlot();
		// A middle row of four small pieces at relY 0.5 comes first in the array, followed by four
		// 0.35-wide pieces at relY 0.2 and 0.8.
		rowItem1.relX = 1f / 8f;
		rowItem1.relY = 1f / 2f;
		rowItem1.scale = 11f / 50f;
		rowItem1.rotation = 2f;

		PieceSlot rowItem2 = new PieceSlot();
		rowItem2.relX = 3f / 8f;
		rowItem2.relY = rowItem1.relY;
		rowItem2.scale = rowItem1.scale;
		rowItem2.rotation = 0f;

		PieceSlot rowItem3 = new PieceSlot();
		rowItem3.relX = 5f / 8f;
		rowItem3.relY = rowItem1.relY;
		rowItem3.scale = rowItem1.scale;
		rowItem3.rotation = -1f;

		PieceSlot rowItem4 = new PieceSlot();
		rowItem4.relX = 7f / 8f;
		rowItem4.relY = rowItem1.relY;
		rowItem4.scale = rowItem1.scale;
		rowItem4.rotation = 2f;

		PieceSlot cornerItem1 = new PieceSlot();
		cornerItem1.relX = 1f / 4f;
		cornerItem1.relY = 1f / 5f;
		cornerItem1.scale = 7f / 20f;
		cornerItem1.rotation = 3f;

		PieceSlot cornerItem2 = new PieceSlot();
		cornerItem2.relX = 3f / 4f;
		cornerItem2.relY = cornerItem1.relY;
		cornerItem2.scale = cornerItem1.scale;
		cornerItem2.rotation = 4f;

		PieceSlot cornerItem3 = new PieceSlot();
		// 51/200 = 0.255, so this bottom-left slot sits slightly right of the top-left slot's
		// 0.25.
		cornerItem3.relX = 51f / 200f;
		cornerItem3.relY = 4f / 5f;
		cornerItem3.scale = cornerItem1.scale;
		cornerItem3.rotation = -3f;

		PieceSlot cornerItem4 = new PieceSlot();
		cornerItem4.relX = 3f / 4f;
		cornerItem4.relY = cornerItem3.relY;
		cornerItem4.scale = cornerItem1.scale;
		cornerItem4.rotation = 2f;

		PieceSlot[] fourCornerCenterRow = new PieceSlot[]{rowItem1, rowItem2, rowItem3, rowItem4, cornerItem1, cornerItem2, cornerItem3, cornerItem4};
		layoutList.add(fourCornerCenterRow);

		//上四下三+中心
		PieceSlot upItem1 = new PieceSlot();
		upItem1.relX = 1f / 8f;
		// Top row of four at 0.2 width and bottom row of three at 0.25 width. Every slot,
		// including the 0.5-wide centre, is set to 45.
		upItem1.relY = 3f / 20f;
		upItem1.scale = 1f / 5f;
		upItem1.rotation = 45f;

		PieceSlot upItem2 = new PieceSlot();
		upItem2.relX = 3f / 8f;
		upItem2.relY = upItem1.relY;
		upItem2.scale = upItem1.scale;
		upItem2.rotation = 45f;

		PieceSlot upItem3 = new PieceSlot();
		upItem3.relX = 5f / 8f;
		upItem3.relY = upItem1.relY;
		upItem3.scale = upItem1.scale;
		upItem3.rotation = 45f;

		PieceSlot upItem4 = new PieceSlot();
		upItem4.relX = 7f / 8f;
		upItem4.relY = upItem1.relY;
		upItem4.scale = upItem1.scale;
		upItem4.rotation = 45f;

		PieceSlot downItem1 = new PieceSlot();
		downItem1.relX = 33f / 200f;
		downItem1.relY = 4f / 5f;
		downItem1.scale = 1f / 4f;
		downItem1.rotation = 45f;

		PieceSlot downItem2 = new PieceSlot();
		downItem2.relX = 1f / 2f;
		downItem2.relY = downItem1.relY;
		downItem2.scale = downItem1.scale;
		downItem2.rotation = 45f;

		PieceSlot downItem3 = new PieceSlot();
		downItem3.relX = 167f / 200f;
		downItem3.relY = downItem1.relY;
		downItem3.scale = downItem1.scale;
		downItem3.rotation = 45f;

		PieceSlot centerItem = new PieceSlot();
		centerItem.relX = 1f / 2f;
		centerItem.relY = centerItem.relX;
		centerItem.scale = 1f / 2f;
		centerItem.rotation = 45f;

		PieceSlot[] fourThreeCenter = new PieceSlot[]{upItem1, upItem2, upItem3, upItem4, downItem1, downItem2, downItem3, centerItem};
		layoutList.add(fourThreeCenter);

		int total = layoutList.size();
		int index = nextLayoutIndex(total, arrangeWate);
		return layoutList.get(index);
	}

	//获取均匀铺满的9块布局
	private static PieceSlot[] getNinePieceLayouts(boolean arrangeWate)
	{
		// A single 3 by 3 grid candidate, so the index is always 0, though the shared step still
		// advances.
		ArrayList<PieceSlot[]> layoutList = new ArrayList<PieceSlot[]>();

		//九宫格
		PieceSlot topRowItem1 = new PieceSlot();
		// Both columns and rows use 0.165, 0.5 and 0.825 (33/40), and every cell is 0.29 of the
		// width.
		topRowItem1.relX = 33f / 200f;
		topRowItem1.relY = topRowItem1.relX;
		topRowItem1.scale = 29f / 100f;
		topRowItem1.rotation = -2f;

		PieceSlot topRowItem2 = new PieceSlot();
		topRowItem2.relX = 1f / 2f;
		topRowItem2.relY = topRowItem1.relY;
		topRowItem2.scale = topRowItem1.scale;
		topRowItem2.rotation = 0f;

		PieceSlot topRowItem3 = new PieceSlot();
		topRowItem3.relX = 33f / 40f;
		topRowItem3.relY = topRowItem1.relY;
		topRowItem3.scale = topRowItem1.scale;
		topRowItem3.rotation = -1f;

		PieceSlot middleRowItem1 = new PieceSlot();
		middleRowItem1.relX = topRowItem1.relX;
		middleRowItem1.relY = 1f / 2f;
		middleRowItem1.scale = topRowItem1.scale;
		middleRowItem1.rotation = 2f;

		PieceSlot middleRowItem2 = new PieceSlot();
		middleRowItem2.relX = 1f / 2f;
		middleRowItem2.relY = middleRowItem1.relY;
		middleRowItem2.scale = topRowItem1.scale;
		middleRowItem2.rotation = 3f;

		PieceSlot middleRowItem3 = new PieceSlot();
		middleRowItem3.relX = topRowItem3.relX;
		// 99/200 = 0.495, so this slot sits just above the other middle-row slots at 0.5.
		middleRowItem3.relY = 99f / 200f;
		middleRowItem3.scale = topRowItem1.scale;
		middleRowItem3.rotation = -3f;

		PieceSlot bottomRowItem1 = new PieceSlot();
		bottomRowItem1.relX = middleRowItem1.relX;
		bottomRowItem1.relY = 33f / 40f;
		bottomRowItem1.scale = topRowItem1.scale;
		bottomRowItem1.rotation = -3f;

		PieceSlot bottomRowItem2 = new PieceSlot();
		bottomRowItem2.relX = 1f / 2f;
		bottomRowItem2.relY = bottomRowItem1.relY;
		bottomRowItem2.scale = topRowItem1.scale;
		bottomRowItem2.rotation = 2f;

		PieceSlot bottomRowItem3 = new PieceSlot();
		bottomRowItem3.relX = topRowItem3.relX;
		bottomRowItem3.relY = bottomRowItem1.relY;
		bottomRowItem3.scale = topRowItem1.scale;
		bottomRowItem3.rotation = -2f;

		PieceSlot[] square = new PieceSlot[]{topRowItem1, topRowItem2, topRowItem3, middleRowItem1, middleRowItem2, middleRowItem3, bottomRowItem1, bottomRowItem2, bottomRowItem3};
		layoutList.add(square);

		int total = layoutList.size();
		int index = nextLayoutIndex(total, arrangeWate);
		return layoutList.get(index);
	}

	/**
	 * Advances the shared step counter by +1 when ascending is true and by -1 otherwise, then
	 * folds it into the range 0 to total-1. A total of 0 or less returns 0 and leaves step
	 * unchanged.
	 */
	private static int nextLayoutIndex(int total, boolean ascending)
	{
		int rt = 0;
		if(total > 0) {
			// The step is moved before taking the remainder, so the first ascending call after
			// class load returns 1 % total. That is index 1 when there are two or more candidates.
			int gap = ascending ? 1 : -1;
			step += gap;
			// Java's % keeps the sign of the left operand, so a step that has gone negative
			// through descending calls gives a negative remainder. For example, step -5 with total
			// 4 gives -1.
			rt = step % total;
			//取正
			if(rt < 0) {
				// Adding total maps the negative remainder onto a valid index: -1 + 4 = 3. Walking
				// downward from 0 therefore goes 3, 2, 1, 0 rather than failing on a negative
				// index.
				rt += total;
			}
		}
		return rt;
	}
}
